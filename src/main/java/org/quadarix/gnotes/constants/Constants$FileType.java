package org.quadarix.gnotes.constants;

public enum Constants$FileType {
    HAND_WRITE, PAINT
}
