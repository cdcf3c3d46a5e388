package ixlanix.celimacliente;

/**
 * Permission names declared by this application.
 */
public final class Manifest
{

    public static final class permission
    {
        /**
         * The full permission string is the package name plus the C2D_MESSAGE suffix, and it must
         * equal the permission the package declares.
         */
        public static final String C2D_MESSAGE = "ixlanix.celimacliente.permission.C2D_MESSAGE";
    }

}
