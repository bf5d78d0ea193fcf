/*
 * Key-based storage with an enabled check, typed save and load, and clear.
 */
package cn.obronex.vr.runscene.intf;

public interface Storage {

    public boolean isEnabled();

    public <T> void save(String key, Class<T> clazz);

    public <T> T load(String key, Class<T> clazz);

    public void clear();
}
