/*
 * Response body for viewpoint requests, carrying a list or array of posts, one post, one comment,
 * a load-more flag and a title.
 */
package com.cydavo.app.social;

import com.cydavo.app.entry.Status;
import com.cydavo.common.http.BaseResponse;

import java.util.List;

public class ViewpointBundle extends BaseResponse {

  private static final long serialVersionUID = 1118867423166514661L;

  public List items;

  public Status viewpoint;

  public Status.Comment reviewItem;

  public boolean loadMore;

  public Status[] viewpoints;

  public String title;


}
