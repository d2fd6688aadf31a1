package parcels;

public class ParcelHelper {
    public static int token = 1;
}
