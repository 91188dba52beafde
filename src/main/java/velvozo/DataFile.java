package velvozo;

import au.com.bytecode.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 *
 * names the kind of a sales report, by the same marker its loader checks
 *
 */
public class DataFile {

    /**
     * @param path the report file
     * @return the name that Import dispatches on, or "Unknown"
     * @throws IOException if the file can't be read
     */
    public static String getType(String path) throws IOException {
        try {
            Workbook wb = Workbook.getWorkbook(new File(path));
            try {
                // Excel reports: the first sheet holds the marker.
                Sheet s = wb.getSheet(0);
                if (s.getRows() > 2 && s.getRow(2).length > 3
                        && s.getRow(2)[3].getContents().startsWith("Report for")) {
                    return "Graphicly";
                }
                for (int i = 0; i < s.getRows(); i++) {
                    Cell[] row = s.getRow(i);
                    if (row.length > 0 && row[0].getContents().startsWith("Sales report")) {
                        return "Amazon";
                    } else if (row.length > 0 && row[0].getContents().startsWith("Date Of ")) {
                        return "PubIt";
                    }
                }
                return "Unknown";
            } finally {
                wb.close();
            }
        } catch (BiffException e) {
            // not a workbook, so read it as text below
        }

        // Text reports: the first line holds the marker.
        BufferedReader readbuf = new BufferedReader(new FileReader(path));
        String line = readbuf.readLine();
        readbuf.close();
        if (line == null) {
            return "Unknown";
        }
        String[] cols = line.split("\t");
        if (cols.length > 10 && cols[10].startsWith("Apple Id")) {
            return "Apple";
        }
        if (cols.length > 12 && cols[12].startsWith("\"smashwords")) {
            return "Smashwords";
        }
        CSVReader readcsv = new CSVReader(new FileReader(path));
        cols = readcsv.readNext();
        readcsv.close();
        if (cols[0].startsWith("ARE PUB")) {
            return "AllRomance";
        }
        if (cols[0].startsWith("CreateSpace")) {
            return "CreateSpace";
        }
        return "Unknown";
    }
}
