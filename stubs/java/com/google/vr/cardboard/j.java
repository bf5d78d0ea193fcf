// Stand-in for the Google VR SDK's obfuscated default (no provider) Cardboard config com.google.vr.cardboard.j:
// there are no Google VR services here, so the settings are empty messages and no viewer matches.
package com.google.vr.cardboard;

import com.google.a.b.a.be;
import com.google.vr.sdk.proto.nano.CardboardDevice;
import com.google.vr.sdk.proto.nano.Phone;
import com.google.vr.sdk.proto.nano.Preferences;

public class j implements CardboardConfig {
    @Override
    public void refresh() {
    }

    @Override
    public boolean matchesDevice(CardboardDevice.DeviceParams deviceParams) {
        return false;
    }

    @Override
    public CardboardDevice.DeviceParams getDeviceParams() {
        return new CardboardDevice.DeviceParams();
    }

    @Override
    public Phone.PhoneParams getPhoneParams() {
        return new Phone.PhoneParams();
    }

    @Override
    public Preferences.UserPrefs getUserPrefs() {
        return new Preferences.UserPrefs();
    }

    @Override
    public be convertParams(com.google.vr.vrcore.a.a_2.a_3 params) {
        return new be();
    }
}
