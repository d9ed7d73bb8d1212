/*
 * Runnable that, when run, calls layoutItem on the AppDialogView it holds.
 */
package com.sytarel.ui.gamefolder;

class ItemLayoutRunnable implements Runnable {
    final AppDialogView owner;

    ItemLayoutRunnable(AppDialogView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.layoutItem();
    }
}
