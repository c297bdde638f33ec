/*
 * Handler that clears the provider's queryStarted flag on any message, whatever its what code or
 * payload.
 */
package com.cyvolio.fileexplorer.model;

import android.os.Handler;
import android.os.Message;

class ResetHandler extends Handler {
  final AppGarbageInfoProvider provider;

  ResetHandler(AppGarbageInfoProvider provider) {
    super();
    this.provider = provider;
  }

  @Override
  public void handleMessage(Message msg) {
    provider.queryStarted = false;
  }
}
