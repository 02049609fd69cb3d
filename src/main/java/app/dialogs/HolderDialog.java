/*
 * Basic dialog that carries an optional LogoViewHolder, which the caller sets before showing it,
 * for subclasses to use.
 */
package app.dialogs;

import androidx.annotation.Nullable;

import app.logo.holder.LogoViewHolder;

public class HolderDialog extends BasicDialog {

    @Nullable
    protected LogoViewHolder holder;

    public void setHolder(LogoViewHolder holder) {
        this.holder = holder;
    }
}
