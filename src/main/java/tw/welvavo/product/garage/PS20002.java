package tw.welvavo.product.garage;

import unnamed.TextCommand;
import unnamed.CommandMessage;

/**
 * Light on and off both send a single toggle command.
 */
public class PS20002 extends PS18061 {

    /**
     * Builds a new object on every call, with the same text as lightOn.
     */
    @Override
    public CommandMessage lightOff() {
        return new TextCommand("LIGHT TOGGLE");
    }

    @Override
    public CommandMessage lightOn() {
        return new TextCommand("LIGHT TOGGLE");
    }
}
