package unnamed;

/**
 * One progress state reported by an action.
 */
public interface ActionStateResponse<ActionState> {

    ActionState getState();
}
