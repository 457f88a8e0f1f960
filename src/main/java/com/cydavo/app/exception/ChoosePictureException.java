/*
 * Checked exception with no fields whose getMessage returns one fixed English text.
 */
package com.cydavo.app.exception;

/** 选取图片异常 */
public class ChoosePictureException extends Exception {
    private static final long serialVersionUID = -3028734637530540378L;

    @Override
    public String getMessage() {
        return "choose Picture Exception";
    }
}
