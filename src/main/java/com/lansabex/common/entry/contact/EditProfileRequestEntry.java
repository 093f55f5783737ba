/*
 * Edit-profile request combining an employee part and a user part as nested entries, each with a
 * plain getter and setter. The accessors add no checks, so either part stays null until it is set,
 * and writing the field directly has the same effect.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

public class EditProfileRequestEntry extends Entry {
    
    @EntryField(type=EmployeeEditProfileRequestEntry.class)
    public EmployeeEditProfileRequestEntry employee;
    @EntryField(type=UserEditProfileRequestEntry.class)
    public UserEditProfileRequestEntry user;
    
    public EmployeeEditProfileRequestEntry getEmployee(){
        return employee;
    }
    
    public UserEditProfileRequestEntry getUser(){
        return user;
    }
    
    public void setEmployee(EmployeeEditProfileRequestEntry value){
        this.employee = value;
    }
    
    public void setUser(UserEditProfileRequestEntry value){
        this.user = value;
    }
}
