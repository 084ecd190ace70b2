package app.ads;

import java.util.Map;

/**
 * Parameters of a rewarded video request; the provider hands the same instance back as the reward.
 */
public class AdParams {
    private final Map<String, Object> params;

    public AdParams(Map<String, Object> params) {
        this.params = params;
    }

    public Object getParam(String key) {
        return params == null ? null : params.get(key);
    }
}
