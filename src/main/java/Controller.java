/**
 * Result listener of the purchase module (GameCanvas2): confirmed is true when the item was paid
 * for, false when the purchase was refused or failed. GameCanvas implements it.
 */
public interface Controller {
    /**
     * false covers both a refusal and a failure; a caller cannot tell them apart.
     */
    void handleAction(boolean confirmed);
}
