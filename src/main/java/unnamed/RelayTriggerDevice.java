package unnamed;

/**
 * The relay-trigger family under the name its callers use; RelayControl holds the family's rules
 * (relay or gate commands, the door control modes and door settings).
 */
public abstract class RelayTriggerDevice extends RelayControl {
}
