/*
 * A chapter entry whose chapter text is parsed a second time into a NamedValues detail.
 */
package com.cydavo.app.entry;

public class Item extends ChapterData {
	private static final long serialVersionUID = -613431598666402852L;

	public NamedValues detail;

	@Override
	public void fromJson(String json) {
		super.fromJson(json);
		// detail is built only when the superclass parse leaves chapter non-null. Otherwise detail
		// keeps its earlier value.
		if (chapter != null) {
			detail = new NamedValues();
			detail.fromJson(chapter);
		}
	}
}
