/*
 * Adds no members, so it carries exactly the fields of MarketInfo under its own type.
 */
package com.cydavo.app.entry.news;

import com.cydavo.app.entry.MarketInfo;

public class CommentRequest extends MarketInfo {

    private static final long serialVersionUID = -4553656780729128802L;

}
