/*
 * Converts raw Windows access-control values into java.nio.file.attribute ACL types: an ACE type
 * byte becomes an AclEntryType, an ACE flags byte becomes a set of AclEntryFlag, and a 32-bit
 * access mask becomes a set of AclEntryPermission. The three static methods hold no state and can
 * be called in any order; each tests the value against the fixed constants below and builds a new
 * result. A nested class wraps a plain name string as a UserPrincipal so it can stand in as the
 * principal of an ACL entry.
 */
package com.renrilin.os.win.metadata;

import java.nio.file.attribute.AclEntryFlag;
import java.nio.file.attribute.AclEntryPermission;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.UserPrincipal;
import java.util.EnumSet;
import java.util.Set;

/* Maps Windows ACE types, ACE flags and permission mask bits to their Java ACL equivalents.
  */
public class ACLMappingUtil {
    
    //Permission mask bits for the files 
    private static final int FILE_READ_DATA = 0x0001;
    private static final int FILE_WRITE_DATA = 0x0002;
    private static final int FILE_APPEND_DATA = 0x0004;
    private static final int FILE_READ_EA = 0x0008;             // read extended attributes
    private static final int FILE_WRITE_EA = 0x0010;            // write extended attributes
    private static final int FILE_EXECUTE = 0x0020;
    private static final int FILE_DELETE_CHILD = 0x0040;
    private static final int FILE_READ_ATTRIBUTES = 0x0080;     // read attributes
    private static final int FILE_WRITE_ATTRIBUTES = 0x0100;    // write attributes
    
    /**
     * These upper bits map to the Java DELETE, READ_ACL, WRITE_ACL, WRITE_OWNER and SYNCHRONIZE
     * permissions; any mask bit without a constant in this class is ignored by the conversion.
     */
    private static final int DELETE =  0x10000; 
    private static final int READ_CONTROL = 0x20000;
    private static final int WRITE_DAC = 0x40000;
    private static final int WRITE_OWNER = 0x80000;
    private static final int SYNCHRONIZE = 0x100000;    

    //ACE types
    private static final byte ACCESS_ALLOWED_ACE_TYPE = 0x0;
    /**
     * Only these two type values are accepted; every other ACE type byte is rejected.
     */
    private static final byte ACCESS_DENIED_ACE_TYPE = 0x01;

    //ACE flags
    private static final byte OBJECT_INHERIT_ACE = 0x1;
    private static final byte CONTAINER_INHERIT_ACE = 0x2;
    private static final byte NO_PROPAGATE_INHERIT_ACE = 0x4;
    private static final byte INHERIT_ONLY_ACE = 0x8;
    
    /**
     * A type byte other than 0x0 or 0x01, for example 0x02, throws IllegalArgumentException
     * instead of returning null.
     */
    public static AclEntryType windowsAceTypeToJavaAclEntryType(byte windowsAceType) {
        AclEntryType aclEntryType;
        if (windowsAceType ==ACCESS_ALLOWED_ACE_TYPE) {
        	aclEntryType = AclEntryType.ALLOW; 
        }
        else if (windowsAceType == ACCESS_DENIED_ACE_TYPE) {
        	aclEntryType = AclEntryType.DENY;
        }
        else throw new IllegalArgumentException("Unexpected windowsAceType="+windowsAceType);
        
        return aclEntryType; 
    }
    
    /**
     * Each flag bit is tested on its own, so several flags can be returned together; for example
     * 0x03 gives FILE_INHERIT and DIRECTORY_INHERIT, bits such as 0x10 are ignored, and 0 gives an
     * empty set.
     */
    public static Set<AclEntryFlag> windowsAceFlagsToJavaAclEntryFlag(byte windowsAceFlag){
    	// A new mutable EnumSet is built on every call, and it iterates in the enum's declaration
    	// order.
    	Set<AclEntryFlag> aclEntryFlags = EnumSet.noneOf(AclEntryFlag.class);
    	
    	if ((windowsAceFlag & OBJECT_INHERIT_ACE) != 0) { 
            aclEntryFlags.add(AclEntryFlag.FILE_INHERIT);
     	}
    	if ((windowsAceFlag & CONTAINER_INHERIT_ACE) != 0) { 
            aclEntryFlags.add(AclEntryFlag.DIRECTORY_INHERIT);
        }
    	if ((windowsAceFlag & NO_PROPAGATE_INHERIT_ACE) != 0) { 
            aclEntryFlags.add(AclEntryFlag.NO_PROPAGATE_INHERIT);
        }
    	if ((windowsAceFlag & INHERIT_ONLY_ACE) != 0) { 
            aclEntryFlags.add(AclEntryFlag.INHERIT_ONLY);
        }

        return aclEntryFlags;
        }
    /**
     * Every set bit with a matching constant adds one permission; for example 0x120089 is 0x100000
     * + 0x20000 + 0x80 + 0x8 + 0x1, giving SYNCHRONIZE, READ_ACL, READ_ATTRIBUTES,
     * READ_NAMED_ATTRS and READ_DATA.
     */
    public static Set<AclEntryPermission> windowsAclMaskToJavaAclEntryPermissions(int windowsAcl) {
        Set<AclEntryPermission> aclEntryPermissions = EnumSet.noneOf(AclEntryPermission.class);
         
    	if ((windowsAcl & FILE_READ_DATA) != 0) { 
            aclEntryPermissions.add(AclEntryPermission.READ_DATA);
      	}
    	if ((windowsAcl & FILE_WRITE_DATA) != 0) { 
            aclEntryPermissions.add(AclEntryPermission.WRITE_DATA);
        }
    	if ((windowsAcl & FILE_APPEND_DATA) != 0) { 
            aclEntryPermissions.add(AclEntryPermission.APPEND_DATA);
        }
    	//Read extended attributes.
    	if ((windowsAcl & FILE_READ_EA) != 0) { 
            aclEntryPermissions.add(AclEntryPermission.READ_NAMED_ATTRS);
        }
        
    	if ((windowsAcl & FILE_WRITE_EA) != 0) { 
            aclEntryPermissions.add(AclEntryPermission.WRITE_NAMED_ATTRS);
        }
    	if ((windowsAcl & FILE_EXECUTE) != 0) { 
            aclEntryPermissions.add(AclEntryPermission.EXECUTE);
        }
    	if ((windowsAcl & FILE_DELETE_CHILD) != 0) { 
            aclEntryPermissions.add(AclEntryPermission.DELETE_CHILD);
        }
    	if ((windowsAcl & FILE_READ_ATTRIBUTES) != 0) { 
            aclEntryPermissions.add(AclEntryPermission.READ_ATTRIBUTES);
        }
    	if ((windowsAcl & FILE_WRITE_ATTRIBUTES) != 0) { 
            aclEntryPermissions.add(AclEntryPermission.WRITE_ATTRIBUTES);
        }
    	if ((windowsAcl & DELETE) != 0) { 
            aclEntryPermissions.add(AclEntryPermission.DELETE);
        }
        if ((windowsAcl & READ_CONTROL) != 0) { 
            aclEntryPermissions.add(AclEntryPermission.READ_ACL);
         }
    	if ((windowsAcl & WRITE_DAC) != 0) { 
            aclEntryPermissions.add(AclEntryPermission.WRITE_ACL);
         }
    	if ((windowsAcl & WRITE_OWNER) != 0) { 
            aclEntryPermissions.add(AclEntryPermission.WRITE_OWNER);
         }
    	if ((windowsAcl & SYNCHRONIZE) != 0) {
            aclEntryPermissions.add(AclEntryPermission.SYNCHRONIZE);
        }	
        return aclEntryPermissions;
    }
    
    /**
     * Only the name is kept; equals and hashCode come from Object, so two instances with the same
     * name are not equal, and a null name makes getName and toString return null.
     */
    public static class WindowsPrincipal implements UserPrincipal {
        private final String name;
        
        public WindowsPrincipal(String name) {
            super();
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
        
        @Override
        public String toString() {
            return getName();
        }
        
    }
}
