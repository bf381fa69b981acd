package com.evrivio.photo.talks.halloween;

/**
 * One row of a PhraseTable.
 */
public class PhraseRef {
	final String[] cells;

	PhraseRef(String[] cells) {
		this.cells = cells;
	}
}
