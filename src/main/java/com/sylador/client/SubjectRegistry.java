/*
 * Maps each subject name to its SubjectSequence, with every method synchronized on the registry.
 * getSubjectNames returns a copy, so callers can iterate over it while other threads add or remove
 * subjects.
 */
package com.sylador.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SubjectRegistry {

    private final Map subjects = new HashMap();
    /**
     * A single instance, kept outside the map and returned by getEmptySubject on every call.
     */
    private final SubjectSequence emptySubject = new SubjectSequence("", 0, 0);

    public synchronized List getSubjectNames() {
        return new ArrayList(this.subjects.keySet());
    }

    public synchronized SubjectSequence getEmptySubject() {
        return this.emptySubject;
    }

    /**
     * Returns only the sequences actually removed, skipping names that were not registered.
     */
    public synchronized List removeSubjects(final Collection subjectsToRemove) {
        List removedSubjects = new LinkedList();

        for (Object subjectName : subjectsToRemove) {
            SubjectSequence subjectSequence = (SubjectSequence) this.subjects.remove(subjectName);
            if (subjectSequence != null) {
                removedSubjects.add(subjectSequence);
            }
        }

        return removedSubjects;
    }

    /**
     * A subject that is already present keeps its existing sequence, conflation and history; only
     * new names get a fresh SubjectSequence.
     */
    public synchronized void addSubjects(final Collection subjectsToAdd, final int conflation, final int history) {
        for (Object subjectName : subjectsToAdd) {

            if (!this.subjects.containsKey(subjectName)) {
                final SubjectSequence subjectSequence = new SubjectSequence((String) subjectName, conflation, history);
                this.subjects.put(subjectName, subjectSequence);
            }
        }
    }

    public synchronized boolean isConflatingSubject(String subjectName) {
        SubjectSequence subjectSequence = (SubjectSequence) this.subjects.get(subjectName);
        // Unknown subjects count as not conflating.
        return (subjectSequence != null) ? subjectSequence.isConflating() : false;
    }

    public synchronized SubjectSequence getSubject(String subjectName) {
        return (SubjectSequence) this.subjects.get(subjectName);
    }

    public synchronized boolean containsSubject(String subjectName) {
        return this.subjects.containsKey(subjectName);
    }
}
