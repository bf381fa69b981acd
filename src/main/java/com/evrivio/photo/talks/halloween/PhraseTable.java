package com.evrivio.photo.talks.halloween;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * A table kept in string resources: one row a line, cells split by the separator, columns named
 * in order by the spec string (itself split by the separator).
 */
public class PhraseTable {
	private final Context context;
	private final String separator;
	private final List<String> columns;
	private final List<PhraseRef> rows = new ArrayList<PhraseRef>();
	private final Random random = new Random();

	public PhraseTable(Context context, String separator, String spec) {
		this.context = context;
		this.separator = separator;
		this.columns = Arrays.asList(split(spec));
	}

	private String[] split(String line) {
		return line.split(Pattern.quote(separator), -1);
	}

	public void setResourceIds(int[] ids) {
		rows.clear();
		for (int id : ids) {
			for (String line : context.getResources().getString(id).split("\n")) {
				if (line.trim().length() > 0) {
					rows.add(new PhraseRef(split(line.trim())));
				}
			}
		}
	}

	private String cell(PhraseRef ref, int column) {
		return column >= 0 && column < ref.cells.length ? ref.cells[column] : "";
	}

	/**
	 * keyCols and values are joined by the separator in the same order; a row matches when each
	 * named cell equals its value.
	 */
	public List<PhraseRef> findMatches(String keyCols, String values) {
		String[] keys = split(keyCols);
		String[] wanted = split(values);
		List<PhraseRef> found = new ArrayList<PhraseRef>();
		for (PhraseRef row : rows) {
			boolean match = true;
			for (int k = 0; k < keys.length && match; k++) {
				match = cell(row, columns.indexOf(keys[k])).equals(wanted[k]);
			}
			if (match) {
				found.add(row);
			}
		}
		return found;
	}

	public List<PhraseRef> filterRefs(String column, String value, List<PhraseRef> refs) {
		List<PhraseRef> found = new ArrayList<PhraseRef>();
		for (PhraseRef ref : refs) {
			if (cell(ref, columns.indexOf(column)).equals(value)) {
				found.add(ref);
			}
		}
		return found;
	}

	/** One of refs at random, or null when there is none. */
	public PhraseRef pickRandom(List<PhraseRef> refs) {
		if (refs == null || refs.isEmpty()) {
			return null;
		}
		return refs.get(random.nextInt(refs.size()));
	}

	/** The cell of column in ref's row; "" for a null ref. */
	public String lookupText(String column, PhraseRef ref) {
		return ref == null ? "" : cell(ref, columns.indexOf(column));
	}

	public List<String> textsFor(String column, List<PhraseRef> refs) {
		List<String> texts = new ArrayList<String>();
		for (PhraseRef ref : refs) {
			texts.add(lookupText(column, ref));
		}
		return texts;
	}
}
