/*
 * Posted to the main thread after a background image load to clear the loading flag and redraw the
 * grid.
 */
package com.obdara.app.dialog;

class RefreshRunnable implements Runnable {
    final UserSelectedImageDialog dialog;
    RefreshRunnable(UserSelectedImageDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void run() {
        dialog.loading = false;
        dialog.adapter.notifyDataSetChanged();
    }
}
