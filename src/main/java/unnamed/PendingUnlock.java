package unnamed;

import java.util.Date;

/**
 * An action asked for from outside the device page (1/4 open, 2/5 stop, 3/6 close, 7 light,
 * 8 doorbell unlock), kept until the target device is connected.
 */
public class PendingUnlock {
    public static class Target {
        public String uid;
        public int productIndex;

        public Target(String uid, int productIndex) {
            this.uid = uid;
            this.productIndex = productIndex;
        }

        public String getUid() {
            return uid;
        }

        public int getProductIndex() {
            return productIndex;
        }
    }

    public Target target;
    public int actionCode;
    public Date createdTime;

    public PendingUnlock(Target target, int actionCode) {
        this.target = target;
        this.actionCode = actionCode;
        this.createdTime = new Date();
    }

    public Target getTarget() {
        return target;
    }

    public int getActionCode() {
        return actionCode;
    }

    public Date getCreatedTime() {
        return createdTime;
    }
}
