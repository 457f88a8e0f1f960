package com.cydavo.app.social;

/**
 * The name ViewpointService gives the viewpoint screens' response payload: a ViewpointBundle,
 * which its callers read.
 */
public class ViewPointBundle extends ViewpointBundle {

  /**
   * A fixed value, so serialized instances stay readable after the class changes.
   */
  private static final long serialVersionUID = -3960245283160117263L;
}
