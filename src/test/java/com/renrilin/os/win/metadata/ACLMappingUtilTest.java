/*
 * Unit tests for ACLMappingUtil, which turns the type byte, flag byte and access mask of a Windows
 * ACE into an AclEntryType, an AclEntryFlag set and an AclEntryPermission set. Each mapping is
 * first checked alone, one bit at a time. The last test feeds several bits of each part, plus a
 * WindowsPrincipal, into an AclEntry builder and checks the printed result.
 */
package com.renrilin.os.win.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryFlag;
import java.nio.file.attribute.AclEntryPermission;
import java.nio.file.attribute.AclEntryType;
import java.util.EnumSet;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class ACLMappingUtilTest {

    @Test
    public void aceTypeAllowedAndDenied() {
        assertEquals(AclEntryType.ALLOW, ACLMappingUtil.windowsAceTypeToJavaAclEntryType((byte) 0x0));
        assertEquals(AclEntryType.DENY, ACLMappingUtil.windowsAceTypeToJavaAclEntryType((byte) 0x1));
    }

    @Test
    public void aceTypeSystemAuditIsRefused() {
        // Type 2 is neither ALLOW nor DENY, so it must be refused; the asserted message shows the
        // value in decimal.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> ACLMappingUtil.windowsAceTypeToJavaAclEntryType((byte) 0x2));
        assertEquals("Unexpected windowsAceType=2", e.getMessage());
    }

    @Test
    public void eachAceFlagBitGivesItsOwnFlag() {
        Map<Integer, AclEntryFlag> table = Map.of(
                0x1, AclEntryFlag.FILE_INHERIT,
                0x2, AclEntryFlag.DIRECTORY_INHERIT,
                0x4, AclEntryFlag.NO_PROPAGATE_INHERIT,
                0x8, AclEntryFlag.INHERIT_ONLY);
        // Each bit alone must give a one-element set. Map.of has no set order, but each check
        // stands alone. The message names the failing bit.
        table.forEach((bit, flag) -> assertEquals(EnumSet.of(flag),
                ACLMappingUtil.windowsAceFlagsToJavaAclEntryFlag(bit.byteValue()), "flag bit " + bit));
    }

    @Test
    public void eachMaskBitGivesItsOwnPermission() {
        // Only these fourteen bits are covered; the table jumps from 0x0100 to 0x10000.
        Map<Integer, AclEntryPermission> table = Map.ofEntries(
                Map.entry(0x0001, AclEntryPermission.READ_DATA),
                Map.entry(0x0002, AclEntryPermission.WRITE_DATA),
                Map.entry(0x0004, AclEntryPermission.APPEND_DATA),
                Map.entry(0x0008, AclEntryPermission.READ_NAMED_ATTRS),
                Map.entry(0x0010, AclEntryPermission.WRITE_NAMED_ATTRS),
                Map.entry(0x0020, AclEntryPermission.EXECUTE),
                Map.entry(0x0040, AclEntryPermission.DELETE_CHILD),
                Map.entry(0x0080, AclEntryPermission.READ_ATTRIBUTES),
                Map.entry(0x0100, AclEntryPermission.WRITE_ATTRIBUTES),
                Map.entry(0x10000, AclEntryPermission.DELETE),
                Map.entry(0x20000, AclEntryPermission.READ_ACL),
                Map.entry(0x40000, AclEntryPermission.WRITE_ACL),
                Map.entry(0x80000, AclEntryPermission.WRITE_OWNER),
                Map.entry(0x100000, AclEntryPermission.SYNCHRONIZE));
        table.forEach((bit, permission) -> assertEquals(EnumSet.of(permission),
                ACLMappingUtil.windowsAclMaskToJavaAclEntryPermissions(bit), "mask bit " + bit));
    }

    @Test
    public void oneAceBuildsAnAclEntry() {
        AclEntry entry = AclEntry.newBuilder()
                .setType(ACLMappingUtil.windowsAceTypeToJavaAclEntryType((byte) 0x0))
                .setFlags(ACLMappingUtil.windowsAceFlagsToJavaAclEntryFlag((byte) 0x3))
                .setPermissions(ACLMappingUtil.windowsAclMaskToJavaAclEntryPermissions(0x1200a9))
                .setPrincipal(new ACLMappingUtil.WindowsPrincipal("BUILTIN\\Users"))
                .build();
        // AclEntry prints principal:permissions:flags:type, joining set members with "/" in enum
        // order; "\\" in the literal is one backslash.
        assertEquals("BUILTIN\\Users:READ_DATA/READ_NAMED_ATTRS/EXECUTE/READ_ATTRIBUTES/READ_ACL/SYNCHRONIZE"
                + ":FILE_INHERIT/DIRECTORY_INHERIT:ALLOW", entry.toString());
    }
}
