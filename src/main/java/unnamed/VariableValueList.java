/*
 * Stores one solver row's coefficients in three parallel arrays (values, variableIds,
 * nextIndices). head starts the id-ordered chain and nextIndices links the slots, so a slot's
 * array index says nothing about its order. An insert takes the slot after tail, a freed slot
 * marked with id -1, or doubles all three arrays. Each insert or removal keeps the variable's
 * usageInRowCount and its row registration in step. get substitutes another row's definition into
 * this one.
 */
package unnamed;

import java.util.Arrays;

// Sparse row of variable coefficients, kept as a linked list ordered by variable id.
public class VariableValueList implements SolverRow.Tableau {
    /**
     * Coefficients strictly between -EPSILON and EPSILON count as zero. variable(sv, f, z) ignores
     * such an f and drops an entry whose sum lands in that band: 0.5 plus -0.4995 leaves 0.0005,
     * which is removed.
     */
    public static float EPSILON = 0.001F;
    public int capacity = 8;
    /**
     * Slot holding the lowest id, or -1 when the list is empty; every walk starts here.
     */
    public int head = -1;
    /**
     * Once set, tail names a slot to try reusing instead of the next fresh slot.
     */
    public boolean isFull = false;
    public int[] nextIndices = new int[this.capacity];
    public int size = 0;

    /**
     * Last slot handed out in sequence; while not full, the next fresh slot is tail + 1.
     */
    public int tail = -1;

    public final CacheHolder cache;

    public float[] values = new float[this.capacity];

    public int[] variableIds = new int[this.capacity];
    /**
     * Reset to null by variable(sv, z) when that same variable is removed.
     */
    public SolverVariable variable = null;

    public final SolverRow row;

    @Override
    public float getValueAt(int i) {
        int i2 = this.head;
        int i3 = 0;
        // Every walk also stops after size steps, so the walk covers only the live entries. i
        // counts positions in id order, not array slots, and an i outside 0..size-1 yields 0.
        while (i2 != -1 && i3 < this.size) {
            if (i3 == i) {
                return this.values[i2];
            }
            i2 = this.nextIndices[i2];
            i3++;
        }
        return 0.0f;
    }

    /**
     * Adds f to the variable's coefficient and inserts the variable in id order if it is absent. z
     * decides whether a removal also unregisters this row from the variable.
     */
    @Override
    public void variable(SolverVariable solverVariable, float f, boolean z) {
        float f2 = EPSILON;
        if (f > (-f2) && f < f2) {
            return;
        }
        int i2 = -1;
        // Empty list: slot 0 becomes head and tail moves from -1 to 0.
        if (this.head == -1) {
            this.head = 0;
            this.values[this.head] = f;
            this.variableIds[this.head] = solverVariable.id;
            this.nextIndices[this.head] = -1;
            solverVariable.usageInRowCount++;
            solverVariable.addToRow(this.row);
            this.size++;
            if (!this.isFull) {
                this.tail++;
                if (this.tail >= this.variableIds.length) {
                    this.isFull = true;
                    this.tail = this.variableIds.length - 1;
                }
            }
            return;
        }
        int i4 = 0;
        int i5 = this.head;
        // During the scan, i2 ends as the last slot with a smaller id, which in the ascending
        // chain is the predecessor of the match or of the insertion point.
        while (i5 != -1 && i4 < this.size) {
            if (this.variableIds[i5] == solverVariable.id) {
                float[] fArr = this.values;
                fArr[i5] = fArr[i5] + f;
                float f3 = fArr[i5];
                float f4 = EPSILON;
                if (f3 > (-f4) && fArr[i5] < f4) {
                    fArr[i5] = 0.0f;
                }
                // A sum that cancels to zero unlinks the entry through its predecessor i2 and,
                // when the list is full, makes its slot the next reuse candidate.
                if (fArr[i5] == 0.0f) {
                    int i6 = this.head;
                    if (i5 == i6) {
                        this.head = this.nextIndices[i5];
                    } else {
                        int[] iArr = this.nextIndices;
                        iArr[i2] = iArr[i5];
                    }
                    if (z) {
                        solverVariable.removeFromRow(this.row);
                    }
                    if (this.isFull) {
                        this.tail = i5;
                    }
                    solverVariable.usageInRowCount--;
                    this.size--;
                    return;
                }
                return;
            }
            if (this.variableIds[i5] < solverVariable.id) {
                i2 = i5;
            }
            i5 = this.nextIndices[i5];
            i4++;
        }
        // Slot choice, traced at capacity 8: after eight fresh inserts, tail is 7 and the list is
        // not full. The ninth insert then gets slot 8, finds no room, and doubles to 16 with the
        // entry in slot 8.
        int i7;
        if (this.isFull) {
            // When full, the tail slot is reused only if it was freed
            i7 = this.variableIds[this.tail] != -1 ? this.variableIds.length : this.tail;
        } else {
            i7 = this.tail + 1;
        }
        // If the chosen slot is past the end but fewer entries are live than slots exist, the
        // first slot whose id is -1 is taken instead.
        if (i7 >= this.variableIds.length && this.size < this.variableIds.length) {
            int i8 = 0;
            while (true) {
                if (i8 >= this.variableIds.length) {
                    break;
                } else if (this.variableIds[i8] == -1) {
                    i7 = i8;
                    break;
                } else {
                    i8++;
                }
            }
        }
        // Slots keep their indices when the arrays are copied, so existing links stay valid.
        if (i7 >= this.variableIds.length) {
            i7 = this.variableIds.length;
            this.capacity *= 2;
            this.isFull = false;
            this.tail = i7 - 1;
            this.values = Arrays.copyOf(this.values, this.capacity);
            this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
            this.nextIndices = Arrays.copyOf(this.nextIndices, this.capacity);
        }
        this.variableIds[i7] = solverVariable.id;
        this.values[i7] = f;
        // The entry links in after the predecessor, or becomes the new head when every existing id
        // is larger.
        if (i2 != -1) {
            int[] iArr2 = this.nextIndices;
            iArr2[i7] = iArr2[i2];
            iArr2[i2] = i7;
        } else {
            this.nextIndices[i7] = this.head;
            this.head = i7;
        }
        solverVariable.usageInRowCount++;
        solverVariable.addToRow(this.row);
        this.size++;
        if (!this.isFull) {
            this.tail++;
        }
        if (this.tail >= this.variableIds.length) {
            this.isFull = true;
            this.tail = this.variableIds.length - 1;
        }
    }

    /**
     * Unregisters the row from each listed variable still found in the cache, then resets the
     * indices. The array contents stay and are overwritten by later inserts, starting again at
     * slot 0.
     */
    @Override
    public final void clear() {
        int i = this.head;
        int i2 = 0;
        while (i != -1 && i2 < this.size) {
            SolverVariable solverVariable = this.cache.indexedVariables[this.variableIds[i]];
            if (solverVariable != null) {
                solverVariable.removeFromRow(this.row);
            }
            i = this.nextIndices[i];
            i2++;
        }
        this.head = -1;
        this.tail = -1;
        this.isFull = false;
        this.size = 0;
    }

    /**
     * Sets rather than adds to the coefficient: an existing entry is overwritten, and exactly 0
     * removes the variable and unregisters the row. Small nonzero values are stored without the
     * EPSILON check.
     */
    @Override
    public final void add(SolverVariable solverVariable, float f) {
        if (f == 0.0f) {
            variable(solverVariable, true);
            return;
        }
        int i = this.head;
        if (i == -1) {
            this.head = 0;
            this.values[0] = f;
            this.variableIds[0] = solverVariable.id;
            this.nextIndices[0] = -1;
            solverVariable.usageInRowCount++;
            solverVariable.addToRow(this.row);
            this.size++;
            if (!this.isFull) {
                this.tail++;
                if (this.tail >= this.variableIds.length) {
                    this.isFull = true;
                    this.tail = this.variableIds.length - 1;
                    return;
                }
                return;
            }
            return;
        }
        int i2 = 0;
        int i3 = -1;
        while (true) {
            if (i != -1) {
                if (i2 >= this.size) {
                    break;
                }
                if (this.variableIds[i] == solverVariable.id) {
                    this.values[i] = f;
                    return;
                }
                if (this.variableIds[i] < solverVariable.id) {
                    i3 = i;
                }
                i = this.nextIndices[i];
                i2++;
            } else {
                break;
            }
        }
        int i4;
        if (this.isFull) {
            // When full, the tail slot is reused only if it was freed
            i4 = this.variableIds[this.tail] != -1 ? this.variableIds.length : this.tail;
        } else {
            i4 = this.tail + 1;
        }
        if (i4 >= this.variableIds.length && this.size < this.variableIds.length) {
            int i5 = 0;
            while (true) {
                if (i5 >= this.variableIds.length) {
                    break;
                } else if (this.variableIds[i5] == -1) {
                    i4 = i5;
                    break;
                } else {
                    i5++;
                }
            }
        }
        if (i4 >= this.variableIds.length) {
            i4 = this.variableIds.length;
            this.capacity *= 2;
            this.isFull = false;
            this.tail = i4 - 1;
            this.values = Arrays.copyOf(this.values, this.capacity);
            this.variableIds = Arrays.copyOf(this.variableIds, this.capacity);
            this.nextIndices = Arrays.copyOf(this.nextIndices, this.capacity);
        }
        this.variableIds[i4] = solverVariable.id;
        this.values[i4] = f;
        if (i3 != -1) {
            int[] iArr = this.nextIndices;
            iArr[i4] = iArr[i3];
            iArr[i3] = i4;
        } else {
            this.nextIndices[i4] = this.head;
            this.head = i4;
        }
        solverVariable.usageInRowCount++;
        solverVariable.addToRow(this.row);
        int newSize = ++this.size;
        if (!this.isFull) {
            this.tail++;
        }
        int[] iArr2 = this.variableIds;
        // Unlike variable(sv, f, z), add marks the list full once size reaches the array length.
        // The next insert then tries the tail slot and a -1 scan before it grows the arrays.
        if (newSize >= iArr2.length) {
            this.isFull = true;
        }
        if (this.tail >= iArr2.length) {
            this.isFull = true;
            this.tail = iArr2.length - 1;
        }
    }

    /**
     * Substitutes a row into this one: takes this list's coefficient c of solverRow.variable,
     * removes that variable, then adds c times each coefficient of the row. For 2x + 3y with y's
     * row holding a: 1, b: -2, the result is 2x + 3a - 6b and the return value is 3. When y is
     * absent, c is 0 and every product falls below EPSILON, so nothing is added.
     */
    @Override
    public float get(SolverRow solverRow, boolean z) {
        float variableValue = getVariableValue(solverRow.variable);
        variable(solverRow.variable, z);
        SolverRow.Tableau tableau = solverRow.variables;
        int size2 = tableau.size();
        for (int i = 0; i < size2; i++) {
            SolverVariable variableAt = tableau.getVariableAt(i);
            variable(variableAt, tableau.getVariableValue(variableAt) * variableValue, z);
        }
        return variableValue;
    }

    @Override
    public void invert() {
        int i = this.head;
        int i2 = 0;
        while (i != -1 && i2 < this.size) {
            float[] fArr = this.values;
            fArr[i] = fArr[i] * -1.0f;
            i = this.nextIndices[i];
            i2++;
        }
    }

    /**
     * Divides in place under float rules, so an f of 0 gives infinities or NaN rather than an
     * exception; no entry is removed.
     */
    @Override
    public void divide(float f) {
        int i = this.head;
        int i2 = 0;
        while (i != -1 && i2 < this.size) {
            float[] fArr = this.values;
            fArr[i] = fArr[i] / f;
            i = this.nextIndices[i];
            i2++;
        }
    }

    @Override
    public int size() {
        return this.size;
    }

    /**
     * Renders each entry in id order as " -> value : variable"; an empty list gives "".
     */
    @Override
    public String toString() {
        int i = this.head;
        int i2 = 0;
        String str = "";
        while (i != -1 && i2 < this.size) {
            String str2 = str + " -> ";
            float f = this.values[i];
            str = (str2 + f + " : ") + this.cache.indexedVariables[this.variableIds[i]];
            i = this.nextIndices[i];
            i2++;
        }
        return str;
    }

    /**
     * Removes the variable's entry and returns its coefficient, or 0 when the variable is absent.
     * The slot's id becomes -1 and, when the list is full, the slot becomes tail so the next
     * insert reuses it.
     */
    @Override
    public final float variable(SolverVariable solverVariable, boolean z) {
        // Cleared even when the variable has no entry in this list.
        if (this.variable == solverVariable) {
            this.variable = null;
        }
        int i = this.head;
        if (i == -1) {
            return 0.0f;
        }
        int i2 = 0;
        int i3 = -1;
        while (i != -1 && i2 < this.size) {
            if (this.variableIds[i] == solverVariable.id) {
                if (i == this.head) {
                    this.head = this.nextIndices[i];
                } else {
                    int[] iArr = this.nextIndices;
                    iArr[i3] = iArr[i];
                }
                if (z) {
                    solverVariable.removeFromRow(this.row);
                }
                solverVariable.usageInRowCount--;
                this.size--;
                this.variableIds[i] = -1;
                if (this.isFull) {
                    this.tail = i;
                }
                return this.values[i];
            }
            i3 = i;
            i = this.nextIndices[i];
            i2++;
        }
        return 0.0f;
    }

    /**
     * Linear scan by id. An absent variable reads as 0, the same as a zero coefficient, and get
     * relies on that.
     */
    @Override
    public final float getVariableValue(SolverVariable solverVariable) {
        int i = this.head;
        int i2 = 0;
        while (i != -1 && i2 < this.size) {
            if (this.variableIds[i] == solverVariable.id) {
                return this.values[i];
            }
            i = this.nextIndices[i];
            i2++;
        }
        return 0.0f;
    }

    public VariableValueList(SolverRow solverRow, CacheHolder cacheHolder) {
        this.row = solverRow;
        this.cache = cacheHolder;
    }

    /**
     * Same positional walk as getValueAt, mapping the stored id back through the cache; a position
     * out of range gives null.
     */
    @Override
    public SolverVariable getVariableAt(int i) {
        int i2 = this.head;
        int i3 = 0;
        while (i2 != -1 && i3 < this.size) {
            if (i3 == i) {
                return this.cache.indexedVariables[this.variableIds[i2]];
            }
            i2 = this.nextIndices[i2];
            i3++;
        }
        return null;
    }

    @Override
    public boolean contains(SolverVariable solverVariable) {
        int i = this.head;
        if (i == -1) {
            return false;
        }
        int i2 = 0;
        while (i != -1 && i2 < this.size) {
            if (this.variableIds[i] == solverVariable.id) {
                return true;
            }
            i = this.nextIndices[i];
            i2++;
        }
        return false;
    }
}
