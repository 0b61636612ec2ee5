/*
 * Click listener whose onClick is empty, so clicks delivered to it have no effect.
 */
package com.mycompany.app.dialog;

import android.view.View;

class DialogTabMini$TabGrid$1 implements View.OnClickListener {
	public DialogTabMini$TabGrid$1() {
	}

	@Override
	public final void onClick(View v) {
	}
}
