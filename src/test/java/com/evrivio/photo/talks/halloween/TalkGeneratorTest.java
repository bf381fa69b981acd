/*
 * Tests the phrase generator against the shipped phrase table. The table is read from two string
 * resources with a '#'-separated header naming its columns. The generator picks a row matching the
 * participant count, language and topic, and returns one coded line per participant. Greetings
 * come per language, and an unknown language gives empty results without throwing.
 */
package com.evrivio.photo.talks.halloween;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TalkGeneratorTest {
	static PhraseTable table() {
		PhraseTable table = new PhraseTable(RuntimeEnvironment.getApplication(), "#", "number_of_person#language"
				+ "#person_1_phrase#person_1_type#person_2_phrase#person_2_type"
				+ "#person_3_phrase#person_3_type#person_4_phrase#person_4_type#talk_about");
		// The rows are spread over these two string resources in this order.
		table.setResourceIds(new int[] {R.string.databaseDialog_Part1, R.string.databaseDialog_Part2});
		return table;
	}

	private static TalkGenerator generator(int participants, String language, int topic) {
		return new TalkGenerator(RuntimeEnvironment.getApplication(), participants, language, topic);
	}

	@Test
	public void buildTalksGivesOneLinePerParticipant() {
		for (int topic = 0; topic < 3; topic++) {
			for (int n = 1; n <= 9; n++) {
				List<?> talks = generator(n, "EN", topic).buildTalks();
				assertEquals(n, talks.size());
				for (Object line : talks) {
					// The pattern pins only the shape of a line: the letter S or T, digits, a
					// dash, then hex digits.
					assertTrue((String) line, ((String) line).matches("[ST]\\d+-[0-9A-F]+"));
				}
			}
		}
	}

	@Test
	public void findTalkMatchesNumberLanguageAndTopic() {
		PhraseTable table = table();
		PhraseRef talk = generator(3, "EN", 2).findTalk(3, table);
		assertEquals("3", table.lookupText("number_of_person", talk));
		assertEquals("EN", table.lookupText("language", talk));
		assertEquals("2", table.lookupText("talk_about", talk));
		// A three-person row reads its fourth phrase as an empty string, not null.
		assertEquals("", table.lookupText("person_4_phrase", talk));
		// No row has topic 7, so findTalk returns null.
		assertNull(generator(3, "EN", 7).findTalk(3, table));
	}

	@Test
	public void unknownLanguageGivesNothingWithoutThrowing() {
		assertTrue(generator(3, "XX", 0).buildTalks().isEmpty());
		assertTrue(generator(9, "XX", 0).buildTalks().isEmpty());
		// For an unknown language the greeting is empty rather than null.
		assertEquals("", generator(0, "XX", 0).getGreeting());
		assertTrue(generator(0, "XX", 0).getGreetings().isEmpty());
	}

	@Test
	public void greetingsAreTheLanguagesOwn() {
		List<?> greetings = generator(0, "EN", 0).getGreetings();
		assertEquals(4, greetings.size());
		assertTrue(greetings.contains("Trick or treat!"));
		assertTrue(greetings.contains(generator(0, "EN", 0).getGreeting()));
	}

	@Test
	public void everyShippedPhraseDecodesAndNamesAMask() {
		PhraseTable table = table();
		List<PhraseRef> rows = table.findMatches("language", "EN");
		// Only persons up to the row's own count are checked, since the later columns are empty.
		assertEquals(25, rows.size());
		for (PhraseRef row : rows) {
			int persons = Integer.parseInt(table.lookupText("number_of_person", row));
			for (int p = 1; p <= persons; p++) {
				String text = QuoteDecoder.decode(table.lookupText("person_" + p + "_phrase", row));
				assertTrue(text.matches("[A-Za-z!?.,' ]+"));
				// The one-character prefix is dropped, and the number after it must be 1 to 12,
				// matching the twelve masks of the mask dialog.
				int mask = Integer.parseInt(table.lookupText("person_" + p + "_type", row).substring(1));
				assertTrue(mask >= 1 && mask <= 12);
			}
		}
	}

	@Test
	public void quoteDecoderWrapsBytesAndMapsLetters() {
		// key 02 05: 0x50-0x02 = 'N', 0x01-0x05 wraps to 252, 0xCA-0x02 = 200, 0xED-0x05 = 232
		assertEquals("N\u00fc\u010c\u010d", QuoteDecoder.decode("0205" + "5001CAED"));
		// 0x9C-0x02 = 0x9A, 0x8F-0x05 = 0x8A, 0xA0-0x02 = 0x9E, 0x93-0x05 = 0x8E
		assertEquals("\u0161\u0160\u017e\u017d", QuoteDecoder.decode("0205" + "9C8FA093"));
	}
}
