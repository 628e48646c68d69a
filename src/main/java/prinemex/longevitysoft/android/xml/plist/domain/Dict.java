package prinemex.longevitysoft.android.xml.plist.domain;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A dict element: values by key, in file order. The typed getters return null for a missing key
 * and throw ClassCastException when the value has another type.
 */
public class Dict extends PListObject {

    private final Map<String, PListObject> configMap = new LinkedHashMap<String, PListObject>();

    public void putConfig(String key, PListObject value) {
        configMap.put(key, value);
    }

    public PListObject getConfigurationObject(String key) {
        return configMap.get(key);
    }

    public PString getConfiguration(String key) {
        return (PString) configMap.get(key);
    }

    public PInteger getConfigurationInteger(String key) {
        return (PInteger) configMap.get(key);
    }

    public PArray getConfigurationArray(String key) {
        return (PArray) configMap.get(key);
    }
}
