/*
 * Holds a ScenarioFragment reference and implements Callback without declaring methods of its own.
 */
package com.fenlaza.jts.ui;

import com.fenlaza.jts.ui.handler.Callback;

class ScenarioCallbackImpl implements Callback {
  final ScenarioFragment fragment;

  ScenarioCallbackImpl(ScenarioFragment fragment) {
    this.fragment = fragment;
  }
}
