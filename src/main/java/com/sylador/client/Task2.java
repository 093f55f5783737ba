/*
 * A unit of work queued on TaskHandler: run does the work, and getLease gives the lease to release
 * if it never runs.
 */
package com.sylador.client;

interface Task2 {

    ResourceLease getLease();

    void run();

}
