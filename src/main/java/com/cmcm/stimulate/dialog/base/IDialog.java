/*
 * A two-method contract, show and dismiss; Dialog already supplies both, so BaseDialog meets it by
 * inheritance.
 */
package com.cmcm.stimulate.dialog.base;

public interface IDialog {
    void show();
    void dismiss();
}
