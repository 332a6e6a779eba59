/*
 * Screen callbacks for showing plain or error messages and for showing or hiding a progress
 * dialog.
 */
package org.jalnobex.mobile.android.core.main;

public interface BaseView {

	public abstract void showMessage(String message);

	public abstract void showErrorMessage(String message);

	public abstract void progresssDialogShow(String loadMessage);

	public abstract void progresssDialogHide();

}
