package it.mek.rage.core;

/** Who may use rage when no permission provider answers for it. */
public enum RageAccessPolicy {
    EVERYONE,
    OPERATORS;

    public boolean fallback(boolean operator) {
        return this == EVERYONE || operator;
    }
}
