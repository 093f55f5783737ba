package unnamed;

/**
 * Ordinals follow declaration order, so inserting a constant shifts the later ones.
 */
public enum GroupInputMode{
    GROUP_INPUT_MODE_NORMAL,
    GROUP_INPUT_MODE_EDIT,
    GROUP_INPUT_MODE_ERROR_DUPLICATE_NAME,
    GROUP_INPUT_MODE_ERROR_MAX_LENGTH,
    GOURP_INPUT_MODE_RESERVED_NAME;}
