/*
 * Represents one row of a linear system as key = constant + Σ coefficient·variable, with the
 * coefficients held in the Tableau `system`. Builder methods fill the terms and constant for
 * particular relation shapes. The update methods substitute out terms whose variable is fixed, is
 * an error variable, or is the key of another row, folding each contribution into the constant.
 * Pivoting picks a term variable and makes it the key by solving for it. Several paths set
 * `solved` once no terms remain; most of them do so only when EquationSystem.OPTIMIZE is on.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The no-argument constructor leaves `system` null, so every method that touches it needs the
 * cache constructor or a later assignment first.
 */
public class SolverRow implements EquationSystem.Row {
    public Tableau system;
    public boolean present;
    public Variable key = null;
    /**
     * Holds the constant term on the right-hand side, as describe prints it.
     */
    public float constant = 0;
    /**
     * Scratch list reused by updateFromSystem and cleared after each pass.
     */
    public ArrayList<Variable> candidates = new ArrayList<>();
    public boolean solved = false;

    /**
     * A variable counts as simple when it is used in at most one row; pickPivotCandidate prefers
     * simple variables when coefficients tie or worsen.
     */
    public final boolean isSimple(Variable variable, EquationSystem system) {
        return variable.usageCount <= 1;
    }


    /**
     * Replaces a fixed variable by its value; for x = 2 + 3y with y fixed at 5, the constant
     * becomes 2 + 15 = 17 and the y term is removed.
     */
    public void updateWithVariable(EquationSystem equationSystem,
                                   Variable variable,
                                   boolean z) {
        if (variable != null && variable.isFinal) {
            float v = this.system.getVariableValue(variable);
            this.constant += v * variable.value;
            this.system.removeVariable(variable, z);
            if (z) {
                variable.addToRow(this);
            }
            if (EquationSystem.OPTIMIZE && this.system.size() == 0) {
                this.solved = true;
                equationSystem.changed = true;
            }
        }
    }

    /**
     * The Tableau substitutes the other row and returns a factor that scales that row's constant;
     * if it returns 2 and row.constant is 4, this constant rises by 8.
     */
    public void updateWithRow(EquationSystem ls, SolverRow row, boolean rowOwned) {
        float amount = this.system.updateFromRow(row, rowOwned);
        this.constant += amount * row.constant;
        if (rowOwned) {
            row.key.addToRow(this);
        }
        if (EquationSystem.OPTIMIZE && key != null && this.system.size() == 0) {
            solved = true;
            ls.changed = true;
        }
    }

    /**
     * Adds coefficient × errorValue to the constant, then puts the entry at
     * cache.layers[variable.id] back into the row with the same coefficient.
     */
    public void updateWithError(EquationSystem system, Variable variable, boolean z) {
        if (variable != null && variable.isError) {
            float remover = this.system.getVariableValue(variable);
            this.constant += (remover * variable.errorValue);
            this.system.removeVariable(variable, z);
            if (z) {
                variable.addToRow(this);
            }
            this.system.putVariable(system.cache.layers[variable.id], remover, z);
            if (EquationSystem.OPTIMIZE && this.system.size() == 0) {
                this.solved = true;
                system.changed = true;
            }
        }
    }


    /**
     * With no rows in the system, nothing is substituted, not even fixed variables.
     */
    public void updateFromSystem(EquationSystem system) {
        if (system.rows.length == 0) {
            return;
        }
        boolean isContinue = false;
        // Substitution can bring in new terms that themselves need substituting, so passes repeat
        // until one finds no candidates.
        while (!isContinue) {
            int numTableauVariables = this.system.size();
            for (int i = 0; i < numTableauVariables; i++) {
                Variable v = this.system.getVariableAt(i);
                if (v.rowIndex != -1 || v.isFinal || v.isError) {
                    this.candidates.add(v);
                }
            }
            int numCandidates = candidates.size();
            if (numCandidates > 0) {
                for (int i = 0; i < numCandidates; i++) {
                    Variable v = candidates.get(i);
                    // isFinal is checked first, so a fixed variable that also has a row index is
                    // replaced by its value, not its row.
                    if (v.isFinal) {
                        updateWithVariable(system, v, true);
                    } else if (v.isError) {
                        updateWithError(system, v, true);
                    } else {
                        int overlappingEntryRowIndex = v.rowIndex;
                        SolverRow m = system.rows[overlappingEntryRowIndex];
                        updateWithRow(system, m, true);
                    }
                }
                candidates.clear();
            } else {
                isContinue = true;
            }
        }

        if (EquationSystem.OPTIMIZE && key != null && this.system.size() == 0) {
            this.solved = true;
            system.changed = true;
        }
    }

    /**
     * Maps strengthLevel 1–5 to a coefficient of 1, 1e3, 1e6, 1e9 or 1e12, so each level outweighs
     * the one below by a thousand; any other level gets 1.
     */
    @Override
    public void setStrength(Variable variable) {
        float multiplier;
        switch (variable.strengthLevel) {
            case 1:
                multiplier = 1;
                break;
            case 2:
                multiplier = 1000;
                break;
            case 3:
                multiplier = 1000_000;
                break;
            case 4:
                multiplier = 1000_000_000;
                break;
            case 5:
                multiplier = 1000_000_000_000L;
                break;
            default:
                multiplier = 1;
        }
        this.system.setVariable(variable, multiplier);
    }

    /**
     * Passing a null array disables the unrestricted filter, leaving only `except` excluded.
     */
    public Variable pickMostNegative(Variable except) {
        return pickPivotVariable(null, except);
    }

    @Override
    public Variable pickPivot(EquationSystem equationSystem, boolean[] allowedUnrestricted) {
        return pickPivotVariable(allowedUnrestricted, null);
    }

    /**
     * Returns the SLACK or ERROR term with the most negative coefficient. Terms flagged in
     * allowedUnrestricted by index, and `except`, are skipped. Ties keep the earlier term, and
     * null is returned when no coefficient is negative.
     */
    public final Variable pickPivotVariable(boolean[] allowedUnrestricted, Variable except) {
        int total = this.system.size();
        Variable result = null;
        float penalty = 0;
        for (int i = 0; i < total; i++) {
            float strength = this.system.getValueAt(i);
            if (strength < 0) {
                Variable candidate = this.system.getVariableAt(i);
                if (allowedUnrestricted == null || !allowedUnrestricted[candidate.index]) {
                    if (candidate != except) {
                        boolean isSlack = candidate.kind == Variable.Kind.SLACK
                                || candidate.kind == Variable.Kind.ERROR;
                        if (isSlack && strength < penalty) {
                            penalty = strength;
                            result = candidate;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Copies only the terms; the key is cleared, the constant is left unchanged, and a
     * non-SolverRow argument leaves the row untouched.
     */
    @Override
    public void initFrom(Row row) {
        if (row instanceof SolverRow) {
            SolverRow solverRow = (SolverRow) row;
            this.key = null;
            this.system.clear();
            for (int i = 0; i < solverRow.system.size(); i++) {
                Variable v = solverRow.system.getVariableAt(i);
                float value = solverRow.system.getValueAt(i);
                this.system.putVariable(v, value, true);
            }
        }
    }

    /**
     * Unlike reset, leaves `solved` as it is.
     */
    @Override
    public void clear() {
        this.system.clear();
        this.key = null;
        this.constant = 0;
    }

    /**
     * Adds two new error variables, one with +1 and one with −1, both created with the given sign.
     */
    public SolverRow addBoundsFor(EquationSystem system, int sign) {
        Variable slackVariable = system.createErrorVariable(sign, "ep");
        this.system.setVariable(slackVariable, 1f);
        Variable errorVariable = system.createErrorVariable(sign, "em");
        this.system.setVariable(errorVariable, -1f);
        return this;
    }

    public SolverRow addTerm(Variable var, int i) {
        this.system.setVariable(var, i);
        return this;
    }

    /**
     * Returns true when no pivot exists. `solved` is set whenever the row ends up empty, whether
     * or not OPTIMIZE is on.
     */
    public boolean tryPivot(EquationSystem system) {
        boolean z = false;
        Variable candidate = pickPivotCandidate(system);
        if (candidate == null) {
            z = true;
        } else {
            replaceKey(candidate);
        }
        if (this.system.size() == 0) {
            this.solved = true;
        }
        return z;
    }

    /**
     * An UNRESTRICTED term always wins over others. Among them the lowest coefficient wins, and a
     * later term with an equal or higher coefficient replaces the pick only when that swap makes
     * the pick simple. Non-unrestricted terms need a negative coefficient and are only looked at
     * before any unrestricted term has been seen. E.g. u1:3 (used twice), s:−2, u2:5 (used once)
     * gives u2.
     */
    public Variable pickPivotCandidate(EquationSystem system) {
        int numTableauVariables = this.system.size();
        Variable restrictedCandidate = null;
        boolean candidateIsRestricted = false;
        float restrictedStrength = 0;
        Variable restrictedInequalityCandidate = null;
        boolean inequalityCandidateIsRestricted = false;
        float inequalityStrength = 0;
        for (int i = 0; i < numTableauVariables; i++) {
            float currentStrength = this.system.getValueAt(i);
            Variable testVariable = this.system.getVariableAt(i);
            if (testVariable.kind == Variable.Kind.UNRESTRICTED) {
                if (restrictedCandidate == null) {
                    candidateIsRestricted = isSimple(testVariable, system);
                    restrictedCandidate = testVariable;
                    restrictedStrength = currentStrength;
                } else if (restrictedStrength > currentStrength) {
                    candidateIsRestricted = isSimple(testVariable, system);
                    restrictedCandidate = testVariable;
                    restrictedStrength = currentStrength;
                } else {
                    if (!candidateIsRestricted && isSimple(testVariable, system)) {
                        candidateIsRestricted = true;
                        restrictedCandidate = testVariable;
                        restrictedStrength = currentStrength;
                    }
                }
            } else if (restrictedCandidate == null && currentStrength < 0) {
                if (restrictedInequalityCandidate == null) {
                    inequalityCandidateIsRestricted = isSimple(testVariable, system);
                    restrictedInequalityCandidate = testVariable;
                    inequalityStrength = currentStrength;
                } else if (inequalityStrength > currentStrength) {
                    inequalityCandidateIsRestricted = isSimple(testVariable, system);
                    restrictedInequalityCandidate = testVariable;
                    inequalityStrength = currentStrength;
                } else {
                    if (!inequalityCandidateIsRestricted && isSimple(testVariable, system)) {
                        inequalityCandidateIsRestricted = true;
                        restrictedInequalityCandidate = testVariable;
                        inequalityStrength = currentStrength;
                    }
                }
            }
        }
        if (restrictedCandidate != null) {
            return restrictedCandidate;
        }

        return restrictedInequalityCandidate;
    }

    @Override
    public Variable getKey() {
        return this.key;
    }

    /**
     * Fills this row with the weighted difference of two variable pairs;
     * the int arguments feed the constant.
     */
    public SolverRow setTwoVariableEquality(Variable weak,
                                            Variable lowerBound,
                                            int weakFlag,
                                            float includeNegativeChoice,
                                            Variable upperBound,
                                            Variable strong,
                                            int strongFlag) {
        // When both bounds are the same variable, the row is weak + strong − 2·bound and the
        // constant is untouched.
        if (lowerBound == upperBound) {
            this.system.setVariable(weak, 1f);
            this.system.setVariable(strong, 1f);
            this.system.setVariable(lowerBound, -2f);
            return this;
        }

        if (includeNegativeChoice == 0.5f) {
            this.system.setVariable(weak, 1f);
            this.system.setVariable(lowerBound, -1f);
            this.system.setVariable(upperBound, -1f);
            this.system.setVariable(strong, 1f);
            if (weakFlag > 0 || strongFlag > 0) {
                this.constant = (-weakFlag) + strongFlag;
            }
            return this;
        }
        // Ratios at or outside 0..1 keep only one side, and here the constant is set even when the
        // flag is 0.
        if (includeNegativeChoice <= 0f) {
            this.system.setVariable(weak, -1f);
            this.system.setVariable(lowerBound, 1f);
            this.constant = (float) weakFlag;
            return this;
        }
        if (includeNegativeChoice >= 1f) {
            this.system.setVariable(strong, -1f);
            this.system.setVariable(upperBound, 1f);
            this.constant = (float) -strongFlag;
            return this;
        }

        // Weights the two sides by the ratio; at 0.25 with flags 4 and 8, the coefficients are
        // 0.75, −0.75, −0.25 and 0.25, and the constant is −3 + 2 = −1.
        this.system.setVariable(weak, (1f - includeNegativeChoice) * 1f);
        this.system.setVariable(lowerBound, (1f - includeNegativeChoice) * -1f);
        this.system.setVariable(upperBound, includeNegativeChoice * -1f);
        this.system.setVariable(strong, includeNegativeChoice * 1f);
        if (weakFlag > 0 || strongFlag > 0) {
            this.constant = (-weakFlag * (1f - includeNegativeChoice)) + (strongFlag * includeNegativeChoice);
        }
        return this;
    }

    /**
     * Encodes v = x with no terms and also writes x into v.value, so the row starts out solved.
     */
    public SolverRow initFromVariable(Variable v, int x) {
        this.key = v;
        this.constant = x;
        v.value = x;
        this.solved = true;
        return this;
    }

    @Override
    public boolean isEmpty() {
        // Empty means no key, a zero constant and no terms; a row holding only a constant is not
        // empty.
        return this.key == null && this.constant == 0 && this.system.size() == 0;
    }

    /**
     * Builds −v1 + value·v2; addFourTerms below adds −v1 + v2 + value·v3 − value·v4.
     */
    public SolverRow addTwoTerms(Variable v1, Variable v2, float value) {
        this.system.setVariable(v1, -1f);
        this.system.setVariable(v2, value);
        return this;
    }

    public SolverRow addFourTerms(Variable v1, Variable v2, Variable v3, Variable v4, float value) {
        this.system.setVariable(v1, -1f);
        this.system.setVariable(v2, 1f);
        this.system.setVariable(v3, value);
        this.system.setVariable(v4, -value);
        return this;
    }

    public SolverRow setFourWayEquality(float multiplierA,
                                        float valueA,
                                        float multiplierB,
                                        Variable v1,
                                        Variable v2,
                                        Variable v3,
                                        Variable v4) {
        this.constant = 0;
        // The zero checks come before the divisions, so the last branch never divides by zero;
        // valueA cancels, leaving grouped = multiplierA / multiplierB, e.g. 2 and 4 give 0.5.
        if (valueA == 0 || multiplierA == multiplierB) {
            this.system.setVariable(v1, 1f);
            this.system.setVariable(v2, -1f);
            this.system.setVariable(v4, 1f);
            this.system.setVariable(v3, -1f);
            return this;
        }
        if (multiplierA == 0) {
            this.system.setVariable(v1, 1f);
            this.system.setVariable(v2, -1f);
            return this;
        } else if (multiplierB == 0) {
            this.system.setVariable(v3, 1f);
            this.system.setVariable(v4, -1f);
            return this;
        } else {
            float jSetup = multiplierA / valueA;
            float kSetup = multiplierB / valueA;
            float grouped = jSetup / kSetup;
            this.system.setVariable(v1, 1f);
            this.system.setVariable(v2, -1f);
            this.system.setVariable(v4, grouped);
            this.system.setVariable(v3, -grouped);
            return this;
        }
    }

    /**
     * Stores the magnitude as the constant and moves the sign onto the coefficient: −5 gives
     * constant 5 with +variable; 5 gives constant 5 with −variable.
     */
    public SolverRow setSingleVariableConstant(Variable variable, int i) {
        if (i < 0) {
            this.constant = i * -1;
            this.system.setVariable(variable, 1f);
        } else {
            this.constant = i;
            this.system.setVariable(variable, -1f);
        }
        return this;
    }

    /**
     * A value of −3 gives constant 3 with v1 − v2, and 3 gives constant 3 with −v1 + v2; 0 keeps
     * the existing constant and uses −v1 + v2.
     */
    public SolverRow setDifference(Variable v1, Variable v2, int value) {
        boolean negatePattern = false;
        if (value != 0) {
            if (value < 0) {
                value *= -1;
                negatePattern = true;
            }
            this.constant = value;
        }
        if (!negatePattern) {
            this.system.setVariable(v1, -1f);
            this.system.setVariable(v2, 1f);
        } else {
            this.system.setVariable(v1, 1f);
            this.system.setVariable(v2, -1f);
        }
        return this;
    }

    /**
     * Follows the same sign rule: positive gives −a + x + b, negative gives a − x − b, and the
     * constant is always the magnitude.
     */
    public SolverRow setSumWithConstant(Variable a, Variable x, Variable b, int includeNegativeChoice) {
        boolean single = false;
        if (includeNegativeChoice != 0) {
            if (includeNegativeChoice < 0) {
                includeNegativeChoice *= -1;
                single = true;
            }
            this.constant = includeNegativeChoice;
        }
        if (!single) {
            this.system.setVariable(a, -1f);
            this.system.setVariable(x, 1f);
            this.system.setVariable(b, 1f);
        } else {
            this.system.setVariable(a, 1f);
            this.system.setVariable(x, -1f);
            this.system.setVariable(b, -1f);
        }
        return this;
    }

    /**
     * Positive gives −x + a − b, negative gives x − a + b, with the magnitude as the constant.
     */
    public SolverRow setNegativeSum(Variable x, Variable a, Variable b, int constant) {
        boolean negative = false;
        if (constant != 0) {
            if (constant < 0) {
                constant *= -1;
                negative = true;
            }
            this.constant = constant;
        }
        if (negative) {
            this.system.setVariable(x, 1f);
            this.system.setVariable(a, -1f);
            this.system.setVariable(b, 1f);
        } else {
            this.system.setVariable(x, -1f);
            this.system.setVariable(a, 1f);
            this.system.setVariable(b, -1f);
        }
        return this;
    }

    /**
     * Builds 0.5·(v3 + v4) − 0.5·(v1 + v2) with the constant −value.
     */
    public SolverRow setHalfSum(Variable v1, Variable v2, Variable v3, Variable v4, float value) {
        this.system.setVariable(v3, 0.5f);
        this.system.setVariable(v4, 0.5f);
        this.system.setVariable(v1, -0.5f);
        this.system.setVariable(v2, -0.5f);
        this.constant = -value;
        return this;
    }

    /**
     * Flips the constant's sign together with the Tableau's invert(), so a constant of −4 becomes
     * 4.
     */
    public void ensureNonNegativeConstant() {
        if (this.constant < 0) {
            this.constant *= -1;
            this.system.invert();
        }
    }

    /**
     * True when a key exists and is either UNRESTRICTED or has a constant that is not negative.
     */
    public boolean hasExactKey() {
        return this.key != null &&
                (this.key.kind == Variable.Kind.UNRESTRICTED || !(this.constant < 0));
    }

    public boolean hasVariable(Variable v) {
        return this.system.containsVariable(v);
    }

    @Override
    public String toString() {
        return describe();
    }

    /**
     * Puts the old key back as a −1 term, then solves for `variable`; x = 6 + 2y becomes y = −3 +
     * 0.5x. A coefficient of 1 needs no division.
     */
    public void replaceKey(Variable variable) {
        if (this.key != null) {
            this.system.setVariable(this.key, -1f);
            this.key.rowIndex = -1;
            this.key = null;
        }
        float coefficient = this.system.removeVariable(variable, true) * -1;
        this.key = variable;
        if (coefficient == 1) {
            return;
        }
        this.constant /= coefficient;
        this.system.divideBy(coefficient);
    }

    public void reset() {
        this.key = null;
        this.system.clear();
        this.constant = 0;
        this.solved = false;
    }

    /**
     * Prints "key = constant ± terms", using 0 for a missing key. Terms that are null or have a
     * zero coefficient are skipped, and a coefficient of 1 prints the name alone. "0.0" is printed
     * when nothing else follows the equals sign.
     */
    public String describe() {
        String result = "";

        if (this.key == null) {
            result += ("" + 0);
        } else {
            result += ("" + this.key);
        }
        result += " = ";
        boolean peppered = false;
        if (this.constant != 0) {
            result += this.constant;
            peppered = true;
        }
        int count = this.system.size();
        for (int i = 0; i < count; i++) {
            Variable v = this.system.getVariableAt(i);
            if (v == null) {
                continue;
            }
            float value = this.system.getValueAt(i);
            if (value == 0) {
                continue;
            }
            String name = v.toString();

            if (!peppered) {
                // first entry: leading negative sign or nothing
                if (value < 0) {
                    result += "- ";
                    value *= -1;
                }
            } else {
                // later entries: show sign as connector
                if (value > 0) {
                    result += " + ";
                } else {
                    result += " - ";
                    value *= -1;
                }
            }

            if (value == 1) {
                result += name;
            } else {
                result += (value + " " + name);
            }

            peppered = true;
        }
        if (!peppered) {
            result += "0.0";
        }
        return result;
    }

    /**
     * Stores coefficients per variable for one row; the row reads terms by position through
     * getVariableAt and getValueAt, up to size().
     */
    public interface Tableau {
        void clear();

        float getVariableValue(Variable v);

        Variable getVariableAt(int index);

        float getValueAt(int index);

        float updateFromRow(SolverRow row, boolean removeFromDefinition);

        void putVariable(Variable v, float value, boolean z);

        float removeVariable(Variable definitionVar, boolean removeFromDefinition);

        void divideBy(float v);

        boolean containsVariable(Variable variable);

        void invert();

        int size();

        void setVariable(Variable var, float i);
    }

    public SolverRow() {
    }

    /**
     * Binds a VariableValueList to this row and the given cache as its coefficient store.
     */
    public SolverRow(CacheHolder cache) {
        system = new VariableValueList(this, cache);
    }
}
