/*
 * A record stored in Realm that holds a code and its status and is keyed by its time value, so
 * each time value maps to one row.
 */
package lt.mirebex.market.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class ScanItem extends RealmObject {

    /**
     * Time is the primary key, so an item with an equal time refers to the existing row instead of
     * adding a second one.
     */
    @PrimaryKey
    @Required
    private Long time;

    @Required
    private String code;

    @Required
    private String status;

    /**
     * Realm needs this no-argument constructor to create instances.
     */
    public ScanItem() {
    }

    public ScanItem(Long time, String code, String status) {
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
