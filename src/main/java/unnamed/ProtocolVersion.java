/*
 * Protocol versions whose toString returns the stored string, so V2 prints as "2".
 */
package unnamed;

public enum ProtocolVersion {
    V1("1"),
    V2("2");

    public String value;

    ProtocolVersion(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
