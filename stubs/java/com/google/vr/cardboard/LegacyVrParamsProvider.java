// Stand-in for the Google VR SDK's LegacyVrParamsProvider, the default (no provider) Cardboard config:
// there are no Google VR services here, so the settings are empty messages and no viewer matches.
package com.google.vr.cardboard;

import com.google.a.b.a.be;
import com.google.vr.sdk.proto.nano.CardboardDevice;
import com.google.vr.sdk.proto.nano.Phone;
import com.google.vr.sdk.proto.nano.Preferences;

public class LegacyVrParamsProvider implements CardboardConfig {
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
