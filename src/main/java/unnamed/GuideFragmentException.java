package unnamed;

public class GuideFragmentException extends RuntimeException {

    /**
     * Serial version.
     */
    public static final long serialVersionUID = 6208777692136933357L;

    /**
     * Error reason.
     */
    public final String reason;

    /**
     * Constructs instance with given reason.
     * @param reason reason.
     */
    public GuideFragmentException(final String reason) {
        this.reason = reason;
    }

    @Override
    public String getMessage() {
        return "Build GuideFragment failed: " + reason;
    }
}
