/*
 * Compiled patterns for inline markup: $name(code)$ stock tags, @mentions, #topics# of 1–30
 * characters, [word] emoticons, and a signed percent at the end of input.
 */
package com.cydavo.app.utils.regex;

import java.util.regex.Pattern;

public class MarkupPatterns {

	public static final Pattern stockPattern = Pattern
			.compile("\\$.+?\\(.+?\\)\\$");
	public static final Pattern mentionPattern = Pattern
			.compile("@[^\\s@:]+?(([\\s:\uff1a]{1})|$)");
	public static final Pattern topicPattern = Pattern.compile("#.{1,30}?#");
	public static final Pattern emoticonPattern = Pattern
			.compile("\\[\\w{1,30}?\\]");
	public static final Pattern percentPattern = Pattern
			.compile("[-\\+]?[\\d\\.]+?%$");

}
