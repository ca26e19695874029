/*
 * Callback invoked after deleting the file a creation viewer opened with.
 */
package com.fenvario.trollsbook.util;

public interface CreationDialogInterface_trollsbook {
    public void onCreationDialogDismiss();
}
