/*
 * Contract for a source of viewer device, phone and user preference settings;
 * CardboardProviderLookup returns either a content-provider-backed or a legacy implementation.
 */
package com.google.vr.cardboard;

import com.google.a.b.a.be;
import com.google.vr.sdk.proto.nano.CardboardDevice;
import com.google.vr.sdk.proto.nano.Phone;
import com.google.vr.sdk.proto.nano.Preferences;

/**
 * Supplies the viewer, phone and user settings.
 */
public abstract interface CardboardConfig
{
  public abstract void refresh();

  /**
   * Reports whether the given viewer params match this config's viewer; each implementation
   * defines the comparison.
   */
  public abstract boolean matchesDevice(CardboardDevice.DeviceParams deviceParams);

  public abstract CardboardDevice.DeviceParams getDeviceParams();

  public abstract Phone.PhoneParams getPhoneParams();

  public abstract Preferences.UserPrefs getUserPrefs();

  public abstract be convertParams(com.google.vr.vrcore.a.a_2.a_3 params);
}
