/*
 * Consumes a click and deliberately does nothing with it.
 */
package com.baidu.dutube.fragment;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
  @Override
  public void onClick(View v) {
  }
}
