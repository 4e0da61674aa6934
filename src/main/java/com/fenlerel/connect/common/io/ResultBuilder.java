/*
 * Supplies fixed placeholder results through small builder subclasses, each returning a constant
 * or a freshly created object. Every builder inherits two entry points. buildResult(Params)
 * forwards to buildResult() unless overridden, and buildResult() returns null unless overridden,
 * so a caller holding only an AbstractResultBuilder can always call the Params variant. Most
 * subclasses override the no-argument method and so ignore Params, while one overrides only the
 * Params variant.
 */
package com.fenlerel.connect.common.io;

import com.fenlerel.connect.common.api.Payments;
import com.fenlerel.connect.common.util.params.Params;

import java.util.ArrayList;

public class ResultBuilder {

    public static abstract class AbstractResultBuilder {
        public Object buildResult() {
            return null;
        }

        public Object buildResult(Params params) {
            return buildResult();
        }
    }

    /**
     * Overrides nothing, so both buildResult variants yield null.
     */
    public static class Void extends AbstractResultBuilder {
    }

    public static class BooleanTrue extends AbstractResultBuilder {
        public Object buildResult() {
            return true;
        }
    }

    public static class BooleanFalse extends AbstractResultBuilder {
        public Object buildResult() {
            return false;
        }
    }

    public static class LongZero extends AbstractResultBuilder {
        public Object buildResult() {
            // A boxed Long with value 0, created anew on each call.
            return new Long(0);
        }
    }

    public static class EmptyList extends AbstractResultBuilder {
        public Object buildResult() {
            // A new mutable list on each call, so a caller that changes it does not affect later
            // results.
            return new ArrayList<>();
        }
    }

    public static class SavePaymentResult extends AbstractResultBuilder {
        public Object buildResult() {
            return new Payments.SavePaymentResult(Payments.SavePaymentResult.Status.ok);
        }
    }

    public static class ValidPaymentStatus extends AbstractResultBuilder {
        public Object buildResult() {
            return new Payments.ValidPaymentStatus(Payments.ValidPayment.no);
        }
    }

    /**
     * Overrides only the Params variant, so its no-argument buildResult still returns null; the
     * params argument is not read.
     */
    public static class ApiToken extends AbstractResultBuilder {
        public Object buildResult(Params params) {
            return new com.fenlerel.connect.common.beans.ApiToken();
        }

    }

}
