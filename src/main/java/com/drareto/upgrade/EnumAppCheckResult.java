/*
 * Result of an upgrade check: a full package, an increment only, or none.
 */
package com.drareto.upgrade;

public enum EnumAppCheckResult{
    Update_Full_Package,
    Update_Increment,
    Update_None,
}
