// Stand-in for Umeng push's UMessage: a pushed message (Umeng's push service cannot be reached, so none arrives).
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    public String custom;
    public String display_type;
    public Map<String, String> extra = new HashMap<>();
}
