/*
 * Generic holder that carries one result of type T along with two dates, lastChange and
 * currentChange. Every field can be changed and is set through the three-argument constructor or
 * the setters. Nothing here checks that the dates are present or in order.
 */
package com.fenlerel.connect.common.files;

import java.util.Date;

public class DeltaResult<T> {
    private T result;
    private Date lastChange;
    private Date currentChange;

    public DeltaResult() {
    }

    public DeltaResult(T result, Date lastChange, Date currentChange) {
        this.result = result;
        this.lastChange = lastChange;
        this.currentChange = currentChange;
    }

    public Date getCurrentChange() {
        return currentChange;
    }

    public Date getLastChange() {
        return lastChange;
    }

    public T getResult() {
        return result;
    }

    public void setCurrentChange(Date currentChange) {
        this.currentChange = currentChange;
    }

    public void setLastChange(Date lastChange) {
        this.lastChange = lastChange;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
