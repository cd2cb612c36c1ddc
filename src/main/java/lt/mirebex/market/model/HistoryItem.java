/*
 * A record stored in Realm that holds a code, its status and a time value, with getters and
 * setters. All three fields are marked required, so Realm rejects null for them.
 */
package lt.mirebex.market.model;

import io.realm.RealmObject;
import io.realm.annotations.Required;

public class HistoryItem extends RealmObject {

    /**
     * There is no primary key here, so several items may share the same time.
     */
    @Required
    private Long time;

    @Required
    private String code;

    @Required
    private String status;

    /**
     * Realm needs this no-argument constructor to create instances.
     */
    public HistoryItem() {
    }

    public HistoryItem(Long time, String code, String status) {
        this.time = time;
        this.code = code;
        this.status = status;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
