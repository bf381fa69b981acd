/*
 * Decodes hex text: the first hex pair gives the key length in bytes, those leading bytes (length
 * byte included) form the key, and each later byte minus the cycling key byte becomes one
 * character.
 */
package com.evrivio.photo.talks.halloween;

public class QuoteDecoder {
	private static int byteMin = 0;
	private static int byteMax = 255;

	
	public static String decode(String text) {
		int keyLength = Integer.parseInt(text.substring(0, 2), 16);
		String key = text.substring(0, keyLength * 2);
		String data = text.substring(keyLength * 2);
		String contents = "";
		
		for (int i = 0; i < data.length(); i += 2) {
			int keyPosition = i % key.length(), ukPosition = keyPosition + 1;
			
			int byteValue = Integer.parseInt(data.substring(i, i + 2), 16) - 
					Integer.parseInt(key.substring(keyPosition, ukPosition + 1), 16);
			// A negative difference wraps by 256, e.g. data 0x03 minus key 0x05 gives -2, then
			// 254.
			while (byteValue < byteMin) {
				byteValue += (byteMax + 1) - byteMin;
			}
			char asciiValue = (char) byteValue;
			switch (byteValue) {
				case 200:
					asciiValue = '\u010C';
					break;
				case 232:
					asciiValue = '\u010D';
					break;
				case 0x9A:
					asciiValue = '\u0161';
					break;
				case 0x8A:
					asciiValue = '\u0160';
					break;
				case 0x9E:
					asciiValue = '\u017E';
					break;
				case 0x8E:
					asciiValue = '\u017D';
					break;
			}
			contents += Character.toString(asciiValue);
		}
		return contents;
	}
}
