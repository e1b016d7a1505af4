/*
 * Stand-in for the external lcm program (closed itemset miner), which no package registry serves.
 * Called as: lcm CI <input> <support> <output>. The input holds one transaction a line, its items
 * separated by spaces. For every non-empty closed itemset held by at least <support>
 * transactions, the output gets a line of its items and then a line of the 0-based numbers of the
 * transactions that hold it.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeSet;

public class Lcm {

	public static void main(String[] args) throws IOException {
		if (args.length != 4 || !args[0].contains("C")) {
			System.err.println("usage: lcm CI <input> <support> <output>");
			System.exit(2);
		}
		int support = Integer.parseInt(args[2]);
		List<Set<Integer>> transactions = new ArrayList<Set<Integer>>();
		BufferedReader reader = new BufferedReader(new FileReader(args[1]));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			Set<Integer> items = new TreeSet<Integer>();
			for (String item : line.trim().split("\\s+"))
				if (!item.isEmpty())
					items.add(Integer.valueOf(item));
			transactions.add(items);
		}
		reader.close();

		// Every closed itemset is the intersection of the transactions that hold it, so the
		// non-empty intersections of the transactions are exactly the closed itemsets.
		Set<Set<Integer>> closed = new LinkedHashSet<Set<Integer>>();
		for (Set<Integer> t : transactions) {
			List<Set<Integer>> found = new ArrayList<Set<Integer>>();
			found.add(t);
			for (Set<Integer> c : closed) {
				Set<Integer> meet = new TreeSet<Integer>(c);
				meet.retainAll(t);
				found.add(meet);
			}
			for (Set<Integer> c : found)
				if (!c.isEmpty())
					closed.add(c);
		}

		PrintWriter out = new PrintWriter(new FileWriter(args[3]));
		for (Set<Integer> c : closed) {
			StringJoiner tids = new StringJoiner(" ");
			int count = 0;
			for (int i = 0; i < transactions.size(); i++)
				if (transactions.get(i).containsAll(c)) {
					tids.add(String.valueOf(i));
					count++;
				}
			if (count < support)
				continue;
			StringJoiner items = new StringJoiner(" ");
			for (Integer item : c)
				items.add(String.valueOf(item));
			out.println(items);
			out.println(tids);
		}
		out.close();
	}
}
