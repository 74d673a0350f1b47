/*
 * Turns a sensor-learn reply into a state: 1 learning, 2 complete, 3 fail. getReadCommand supplies
 * the query text for that reply.
 */
package unnamed;

public class SensorLearnResult {
    public int state;

    public SensorLearnResult(int i) {
        this.state = i;
    }

    public int getState() {
        return this.state;
    }

    public static String getReadCommand() {
        return "READ SENSOR LEARN";
    }

    public static SensorLearnResult parse(String str) {
        // Text without "SENSOR LEARN" yields null rather than a state.
        if (!str.contains("SENSOR LEARN")) {
            return null;
        }
        char c = 65535;
        String trim = str.trim();
        int hashCode = trim.hashCode();
        // The hash test only picks which of the three exact trimmed strings to check with equals.
        // Example: " SENSOR LEARN COMPLETE\r\n" trims to a match and gives state 2.
        if (hashCode != -1841596480) {
            if (hashCode != 1214032091) {
                if (hashCode == 1955663044) {
                    if (trim.equals("SENSOR LEARNING")) c = 0;
                }
            } else if (trim.equals("SENSOR LEARN COMPLETE")) c = 1;
        } else if (trim.equals("SENSOR LEARN FAIL")) c = 2;
        switch (c) {
            case 0:
                return new SensorLearnResult(1);
            case 1:
                return new SensorLearnResult(2);
            case 2:
                return new SensorLearnResult(3);
            default:
                // Any other reply counts as fail. Text containing "NAK READ SENSOR LEARN" is not
                // logged.
                if (!trim.contains("NAK READ SENSOR LEARN")) {
                    DebugLog.logError("Invalid Format, responseData = " + str);
                }
                return new SensorLearnResult(3);
        }
    }
}
