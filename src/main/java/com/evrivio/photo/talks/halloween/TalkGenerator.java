/*
 * Produces the lines of talk and the greetings shown in a picture's speech balloons, using
 * PhraseTable over the string resources in dialogPartIds or greetingIds. buildTalks splits the
 * participants into conversation groups of two to four. For each group it asks findTalk for a
 * random talk matching the size, language and topic, and buildSentences turns that talk into one
 * "type-phrase" string per speaker. getTalks instead samples single lines independently. The
 * greeting methods filter the greeting resource by language.
 */
package com.evrivio.photo.talks.halloween;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Builds the talk phrases and greetings shown in the speech balloons of a picture.
 */
public class TalkGenerator {
    private final Context context;
    /**
     * Number of participants; it decides how many lines buildTalks and getTalks return.
     */
    private int count;
    /**
     * Topic key, matched against the talk_about column in findTalk.
     */
    private int topic;
    private String language;
    /**
     * Resources holding the talk rows; both talk tables read all of them.
     */
    private final int[] dialogPartIds = {R.string.databaseDialog_Part1,
            R.string.databaseDialog_Part2};
    private final int[] greetingIds = {R.string.databaseGreeting};

    public TalkGenerator(Context context, int participants, String language, int keysOfTalk) {
        this.context = context;
        this.count = participants;
        this.language = language;
        this.topic = keysOfTalk;
    }

    /**
     * Emits speakers 1 up to number, capped at four because only four speaker columns exist. A
     * null talk or a number below 1 gives an empty list. An exception ends the list early, and the
     * lines added before it are kept.
     */
    private ArrayList<String> buildSentences(int number, PhraseTable table, PhraseRef talk) {
        ArrayList<String> out = new ArrayList<String>();
        try {
            if (talk != null && number >= 1) {
                out.add(table.lookupText("person_1_type", talk) + "-"
                        + table.lookupText("person_1_phrase", talk));
            }
            if (talk != null && number >= 2) {
                out.add(table.lookupText("person_2_type", talk) + "-"
                        + table.lookupText("person_2_phrase", talk));
            }
            if (talk != null && number >= 3) {
                out.add(table.lookupText("person_3_type", talk) + "-"
                        + table.lookupText("person_3_phrase", talk));
            }
            if (talk != null && number >= 4) {
                out.add(table.lookupText("person_4_type", talk) + "-"
                        + table.lookupText("person_4_phrase", talk));
            }
        } catch (Exception e) {
        }
        return out;
    }//buildSentences


    /**
     * Picks random talk strings for the current language, one per participant.
     */
    private ArrayList<String> pickRandomTalks() {
        // The loop makes two passes. Each pass draws a random talk for every group size from 1 to
        // 4 and keeps the line of that talk's last speaker, gathering up to eight candidates. Each
        // participant then gets a candidate drawn with replacement, so lines can repeat, and an
        // empty pool gives an empty list.
        ArrayList<String> candidates = new ArrayList<String>();
        PhraseTable table = new PhraseTable(context, "#",
                "number_of_person#language#person_1_phrase#person_1_type"
                        + "#person_2_phrase#person_2_type#person_3_phrase#person_3_type"
                        + "#person_4_phrase#person_4_type" + "#talk_about");
        table.setResourceIds(dialogPartIds);

        // lookup the phrases using the passed in fields
        List<PhraseRef> found = table.findMatches("language", language);
        PhraseRef talk;
        String partial1;
        String partial2;
        String partial3;
        String partial4;
        for (int i = 1; i < 3; i++) {

            talk = table.pickRandom(table.filterRefs("number_of_person", "1", found));
            partial1 = table.lookupText("person_1_type", talk) + "-"
                    + table.lookupText("person_1_phrase", talk);
            if (partial1.length() > 0) {
                candidates.add(partial1);
            }

            talk = table.pickRandom(table.filterRefs("number_of_person", "2", found));
            partial2 = table.lookupText("person_2_type", talk) + "-"
                    + table.lookupText("person_2_phrase", talk);
            if (partial2.length() > 0) {
                candidates.add(partial2);
            }

            talk = table.pickRandom(table.filterRefs("number_of_person", "3", found));
            partial3 = table.lookupText("person_3_type", talk) + "-"
                    + table.lookupText("person_3_phrase", talk);
            if (partial3.length() > 0) {
                candidates.add(partial3);
            }

            talk = table.pickRandom(table.filterRefs("number_of_person", "4", found));
            partial4 = table.lookupText("person_4_type", talk) + "-"
                    + table.lookupText("person_4_phrase", talk);
            if (partial4.length() > 0) {
                candidates.add(partial4);
            }
        }
        ArrayList<String> talks = new ArrayList<String>();
        Random rand = new Random();
        int size = candidates.size();
        if (size > 0) {
            for (int i = 1; i <= count; i++) {
                talks.add(candidates.get(rand.nextInt(size)));
            }
        }
        return talks;
    }//pickRandomTalks

    public PhraseRef findTalk(int i, PhraseTable table) {
        PhraseRef talk = null;
        // Field names and values are both joined with "#", the same separator the table was built
        // with. For example, i = 3 with topic 2 gives a key beginning "3#" and ending "#2".
        List<PhraseRef> found = table.findMatches("number_of_person#language#talk_about", i + "#" + language + "#" + topic);
        if (found != null) {
            talk = table.pickRandom(found);
        }
        return talk;
    }//findTalk

    public List<String> getGreetings() {
        PhraseTable table = new PhraseTable(context, "#", "language#greeting");
        table.setResourceIds(greetingIds);

        List<PhraseRef> found = table.findMatches("language", language);
        // Returns every greeting for the language, unlike getGreeting, which picks one at random.
        List<String> greetings = table.textsFor("greeting", found);
        return greetings;
    }//getGreetings

    public String getGreeting() {
        PhraseTable table = new PhraseTable(context, "#", "language#greeting");
        table.setResourceIds(greetingIds);
        List<PhraseRef> foundRefs = table.findMatches("language", language);
        PhraseRef greeting = table.pickRandom(foundRefs);
        String phrase = table.lookupText("greeting", greeting);
        return phrase;
    }//getGreeting

    public ArrayList<String> buildTalks() {
        ArrayList<String> output = new ArrayList<String>();

        PhraseTable table = new PhraseTable(context, "#", "number_of_person#language" +
                "#person_1_phrase#person_1_type#person_2_phrase#person_2_type" +
                "#person_3_phrase#person_3_type#person_4_phrase#person_4_type" +
                "#talk_about");
        table.setResourceIds(dialogPartIds);
        PhraseRef talk;

        // Counts of one to four form a single group. Five to eight use fixed splits of 3+2, 3+3,
        // 3+2+2 and 4+4, each group drawing its own talk, so 8 participants yield eight lines from
        // two four-person talks.
        switch (count) {
            case 1: {
                talk = findTalk(1, table);
                output = buildSentences(1, table, talk);
                break;
            }
            case 2: {
                talk = findTalk(2, table);
                output = buildSentences(2, table, talk);
                break;
            }
            case 3: {
                talk = findTalk(3, table);
                output = buildSentences(3, table, talk);
                break;
            }
            case 4: {
                talk = findTalk(4, table);
                output = buildSentences(4, table, talk);
                break;
            }
            case 5: {
                talk = findTalk(3, table);
                output = buildSentences(3, table, talk);
                talk = findTalk(2, table);
                output.addAll(buildSentences(2, table, talk));
                break;
            }
            case 6: {
                talk = findTalk(3, table);
                output = buildSentences(3, table, talk);
                talk = findTalk(3, table);
                output.addAll(buildSentences(3, table, talk));
                break;
            }
            case 7: {
                talk = findTalk(3, table);
                output = buildSentences(3, table, talk);
                talk = findTalk(2, table);
                output.addAll(buildSentences(2, table, talk));
                talk = findTalk(2, table);
                output.addAll(buildSentences(2, table, talk));
                break;
            }
            case 8: {
                talk = findTalk(4, table);
                output = buildSentences(4, table, talk);
                talk = findTalk(4, table);
                output.addAll(buildSentences(4, table, talk));
                break;
            }//case 8
            // Any other count is split greedily, taking the largest group of 4, 3 or 2 that leaves
            // either nothing or at least two. For example, 9 becomes 4, 3, 2 and 10 becomes 4, 4,
            // 2. Every remainder of two or more has such a group, so the loop ends; zero or
            // negative counts give an empty list.
            default: {
                int remainder = count;
                while (remainder >= 2) {
                    // take the largest group of 2 to 4 that leaves no single participant
                    for (int i = 4; i >= 2; i--) {
                        if (remainder - i >= 2 || remainder - i == 0) {
                            talk = findTalk(i, table);
                            output.addAll(buildSentences(i, table, talk));
                            remainder = remainder - i;
                            break;
                        }
                    }//for i
                }//while non zero remainder
            }//default case
        }//switch
        return output;
    }//buildTalks

    /**
     * Returns independently sampled lines rather than whole conversations.
     */
    public ArrayList<String> getTalks() {
        return pickRandomTalks();
    }//getTalks

}//end of TalkGenerator class
