package norrebex;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.uci.ics.jung.graph.UndirectedSparseGraph;
import edu.uci.ics.screencap.Dump;
import edu.uci.ics.screencap.EPSDump;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class BiCliqueWin extends JFrame implements ActionListener, ChangeListener
{
    private static final long serialVersionUID = 5L;
    
    /**
     * Stays null until openFile builds it. Among the actions, only the clear-selection action and
     * the two spinner handlers test it for null first.
     */
    private BiGraph graph;
    private JSplitPane splitPane;
    /**
     * Hosts a two-row panel built on each open: the community tree above, and the sort button with
     * the vertex community list below.
     */
    private JScrollPane westPanel;
    /**
     * Shows the upper tab pane; bottomPanel shows the lower one. middlePanel shows the graph's
     * zoom pane once a file is open.
     */
    private JScrollPane topPanel;
    private JScrollPane bottomPanel;
    
    private JScrollPane middlePanel;
    /**
     * Recreated on every open. setCommPanel, setVlist and the vertexComm action then replace its
     * viewport contents.
     */
    private JScrollPane commPanel;
    
    /**
     * Half the screen in each dimension; for example, a 1920x1080 screen gives 960x540. This is
     * the frame's normal size, while init also asks for the maximized state.
     */
    private Dimension screenSize;
    
    /**
     * Every menu item below registers this window as its listener, and actionPerformed tells them
     * apart by comparing the event source with these fields.
     */
    private JMenuItem open;
    private JMenuItem openMinusLCM;
    private JMenuItem exportComm;
    private JMenuItem exportAllComm;
    private JMenuItem extractAllComm;
    private JMenuItem screenshot;
    private JMenuItem exit;
    
    private JMenuItem vertexComm;
    private JMenuItem clearSelection;
    private JMenuItem nodeSearch;
    private JMenuItem commSearch;
    private JMenuItem communityNetwork;
    
    private JMenuItem biHistogram;
    private JMenuItem degHistogram;
    private JMenuItem commHistogram;
    
    private JMenuItem about;
    private JMenuItem help;
    
    /**
     * Node size and label size. Their values reach the graph only through stateChanged.
     */
    private JSpinner sizeSpinner;
    private JSpinner labelSizeSpinner;
    private JCheckBoxMenuItem scaling;
    
    /**
     * One button is shared by every community-list panel. Adding it to a new panel takes it out of
     * the previous one, so each rebuild moves it. Its label names the sort order a click switches
     * to.
     */
    private JButton sortButton;
    
    /**
     * The two tab panes are linked to each other in initSplitPane. Each open gives them the tree
     * menu and the vertex list.
     */
    private TabbedPane upperTabs;
    private TabbedPane lowerTabs;
    
    /**
     * Null until the first open. openFile also checks it before printing the elapsed time.
     */
    private BicliqueTreeMenu treeMenu;

    /**
     * A single chooser serves every open, save and export dialog. It starts in the working
     * directory and keeps the last directory used; each caller sets its own title first.
     */
    private final JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));

    /**
     * Built from the chosen info files on a fresh open, or with the no-argument constructor when
     * loading from cache. searchForNode reads its ID-to-info map.
     */
    private InfoFile infoFile;
    
    private VertexCommList vList;
    
    public static final int WARNING_NODESIZE = 100;
    
    // biclique histogram data
    public static int[][] histogramMatrix;
    /**
     * This is the highest count in any cell of histogramMatrix. createHistogramMatrix resets it
     * with the counts on each open and then only raises it.
     */
    public static int maxHistogramValue;
    /**
     * Both histogram axes are capped here. A biclique size above 15 is counted in the last row or
     * column, so sizes 15 and 40 land in the same cell.
     */
    public static final int MAX_HISTOGRAM_SIZE = 15;
    
    /**
     * size_file is the ".sz" path derived on the last open, and select_file is the chosen file's
     * path. Both are set by openFile before any model is built.
     */
    public static String size_file = null;
    public static String select_file = null;

    /**
     * Builds and shows the whole window at once; init ends with setVisible.
     */
    public BiCliqueWin()
    {        
        super();
        init();
    }

    /**
     * With no arguments the main window opens; otherwise the arguments go to the command line.
     */
    public static void main(String[] args)
    {
        if(args.length == 0)
        {
            new BiCliqueWin();
        }
        else
        {
            new CommandLineBCF().runBCF(args);
        }
    }

    /**
     * Menu bar first, then size and placement, then the split pane, then an empty histogram.
     * setVisible comes last so the frame appears with its content in place.
     */
    private void init()
    {
        this.setExtendedState(JFrame.MAXIMIZED_BOTH);

        this.setLayout(new BorderLayout());
        
        this.setTitle("BCFinder");
        
        this.setJMenuBar(createMenuBar());
        
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Width and height are halved separately. setSize then uses the result as the frame's
        // normal size.
        screenSize.setSize(screenSize.getWidth() / 2.0, screenSize.getHeight() / 2.0);
        this.setSize(screenSize);
        
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // A null component centres the frame on the screen.
        this.setLocationRelativeTo(null);                
        
        splitPane = initSplitPane();
        getContentPane().add(splitPane);
        
        // The matrix starts with all counts at zero. createHistogramMatrix replaces it on each
        // open.
        histogramMatrix = new int[MAX_HISTOGRAM_SIZE][MAX_HISTOGRAM_SIZE];
        for(int i=0; i < MAX_HISTOGRAM_SIZE; i++)
        	for(int j=0; j < MAX_HISTOGRAM_SIZE; j++)
        		histogramMatrix[i][j] = 0;
        maxHistogramValue = 0;

        this.setVisible(true);
    }
    
    /**
     * Builds the File, Tools and Help menus. Shortcuts share primaryMask, so the same letter keys
     * work with Command on Mac OS and Ctrl elsewhere.
     */
    private JMenuBar createMenuBar()
    {        
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        
        //cross-platform modifier key
        String osName = System.getProperty("os.name");

        int primaryMask = Event.CTRL_MASK;
        int shiftMask = Event.SHIFT_MASK;
        int altMask = Event.ALT_MASK;
        // Only an os.name starting with "Mac OS" switches the primary key to Meta. Shift and Alt
        // stay the same on every platform.
        if (osName.startsWith("Mac OS"))
        {
            primaryMask = Event.META_MASK;
        }
           
        
        fileMenu.setMnemonic(KeyEvent.VK_F);
        open = new JMenuItem("Open");
        open.addActionListener(this);
        open.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, primaryMask));
        fileMenu.add(open);
        
        openMinusLCM = new JMenuItem("Open (LCM already done)");
        openMinusLCM.addActionListener(this);
        // Shift distinguishes the two opens: primary+O runs LCM first, and primary+Shift+O uses
        // the LCM output already on disk.
        openMinusLCM.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, primaryMask | shiftMask));
        fileMenu.add(openMinusLCM);

        exportComm = new JMenuItem("Export Community");
        exportComm.addActionListener(this);
        exportComm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, primaryMask));
        fileMenu.addSeparator();
        fileMenu.add(exportComm);
        
        exportAllComm = new JMenuItem("Export All Communities");
        exportAllComm.addActionListener(this);
        exportAllComm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, primaryMask | shiftMask));
        fileMenu.add(exportAllComm);
        
        extractAllComm = new JMenuItem("Extract All Communities");
        extractAllComm.addActionListener(this);
        // The E family: primary+E exports one community, adding Shift exports all, and adding
        // Shift+Alt as well extracts all.
        extractAllComm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, primaryMask | shiftMask | altMask));
        fileMenu.add(extractAllComm);
        
        screenshot = new JMenuItem("Save community as eps...");
        screenshot.addActionListener(this);
        screenshot.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, primaryMask));
        fileMenu.addSeparator();
        fileMenu.add(screenshot);
        
        exit = new JMenuItem("Exit");
        exit.addActionListener(this);
        exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, primaryMask));
        fileMenu.addSeparator();
        fileMenu.add(exit);

        menuBar.add(fileMenu);
        
        JMenu toolsMenu = new JMenu("Tools");
        toolsMenu.setMnemonic(KeyEvent.VK_T);
        vertexComm = new JMenuItem("Show Communities for selected vertices");
        vertexComm.addActionListener(this);
        toolsMenu.add(vertexComm);
        
        clearSelection = new JMenuItem("Clear Selection");
        clearSelection.addActionListener(this);
        clearSelection.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, primaryMask));
        toolsMenu.add(clearSelection);
        
        // Starts unchecked. Its shortcut is Shift+S alone, with no primary key.
        scaling = new JCheckBoxMenuItem("Vertex scaling", false);
        scaling.addActionListener(this);
        scaling.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, shiftMask));
        toolsMenu.add(scaling); 
        
        nodeSearch = new JMenuItem("Search for node...");
        nodeSearch.addActionListener(this);
        nodeSearch.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, primaryMask));
        toolsMenu.add(nodeSearch); 
        
        commSearch = new JMenuItem("Search for community...");
        commSearch.addActionListener(this);
        commSearch.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, primaryMask | shiftMask));
        toolsMenu.add(commSearch); 
        
        communityNetwork = new JMenuItem("Community Network");
        communityNetwork.addActionListener(this);
        communityNetwork.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, primaryMask));
        toolsMenu.add(communityNetwork); 

        biHistogram = new JMenuItem("Biclique histogram");
        biHistogram.addActionListener(this);
        biHistogram.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, primaryMask | shiftMask));
        toolsMenu.add(biHistogram); 
        
        degHistogram = new JMenuItem("Node degree histogram");
        degHistogram.addActionListener(this);
        degHistogram.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, primaryMask | shiftMask | altMask));
        toolsMenu.add(degHistogram); 
        
        commHistogram = new JMenuItem("Comm. size histogram");
        commHistogram.addActionListener(this);
        commHistogram.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, primaryMask | altMask));
        toolsMenu.add(commHistogram); 
                
        toolsMenu.addSeparator();

        // The labels and spinners go straight into the Tools menu instead of being wrapped in menu
        // items.
        JLabel sizeLabel = new JLabel("Set node size:");
        // Node size starts at 3 and label size at 12; both range from 1 to 100 in steps of 1.
        sizeSpinner = new JSpinner(new SpinnerNumberModel(3, 1, 100, 1));
        sizeSpinner.addChangeListener(this);
        sizeLabel.setLabelFor(sizeSpinner);
        toolsMenu.add(sizeLabel);
        toolsMenu.add(sizeSpinner);
        
        JLabel labelSizeLabel = new JLabel("Set label size:");
        labelSizeSpinner = new JSpinner(new SpinnerNumberModel(12, 1, 100, 1));
        labelSizeSpinner.addChangeListener(this);
        labelSizeLabel.setLabelFor(labelSizeSpinner);
        toolsMenu.add(labelSizeLabel);
        toolsMenu.add(labelSizeSpinner);
        
        menuBar.add(toolsMenu);
        
        JMenu helpMenu = new JMenu("Help");
        helpMenu.setMnemonic(KeyEvent.VK_H);
        help = new JMenuItem("Help...");
        help.addActionListener(this);
        helpMenu.add(help);
        about = new JMenuItem("About BCFinder");
        about.addActionListener(this);
        helpMenu.add(about);
        menuBar.add(helpMenu);
        
        return menuBar;
    }
    
    /**
     * The pane exists from init onward, but it holds the graph view only after an open.
     */
    public JScrollPane getMiddlePanel()
    {
        return middlePanel;
    }
    
    /**
     * Layout is west | (top / (middle / bottom)). The resize weights give extra space as follows:
     * 15% of extra width to the west pane, 25% of extra height to the top tabs, and 65% of the
     * remaining split to the graph over the lower tabs.
     */
    private JSplitPane initSplitPane()
    {
                            
        // create the 1st tab pane
        topPanel = new JScrollPane();
        topPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // Both tab panes are created before either is linked, because each needs a reference to
        // the other.
        upperTabs = new TabbedPane(this);
        lowerTabs = new TabbedPane(this);
        upperTabs.setOtherTabbedPane(lowerTabs);
        lowerTabs.setOtherTabbedPane(upperTabs);
        topPanel.setViewportView(upperTabs.getTabbedPane());

        middlePanel = new JScrollPane();
        
        bottomPanel = new JScrollPane();
        bottomPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        bottomPanel.setViewportView(lowerTabs.getTabbedPane());

        JSplitPane pane3 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, middlePanel, bottomPanel);
        JSplitPane pane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topPanel, pane3);
        pane1.setResizeWeight(0.25);
        pane3.setResizeWeight(0.65);
                
        westPanel = new JScrollPane();
        
        JSplitPane pane2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, westPanel, pane1);
        pane2.setResizeWeight(0.15);
        pane2.setOneTouchExpandable(true);  
        
        return pane2;
        
    }
    
    /**
     * The chosen file's cache directory decides the path. Without one, the method asks for
     * optional info files and four thresholds, optionally runs LCM, builds the tree and overlap
     * matrix, and then saves cache files. With one, everything is loaded from it and no questions
     * are asked. Both paths clear the tabs and rebuild the histogram. pw is shown only after the
     * dialogs and is disposed even when the first chooser is cancelled.
     */
    private void openFile(ProgWin pw, boolean withLCM)
    {
        fc.setDialogTitle("Choose bigraph file");
        int returnVal = fc.showOpenDialog(this);
        long t1 = 0;
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            String fileName = fc.getSelectedFile().getPath();
            String idFileA = null;
            String idFileB = null;
            // For example, choosing "/data/g.txt" looks for "/data/g.txt_files". Its existence is
            // checked up front and decides which branch runs below.
            File cacheDir = new File(fileName + "_files");
            if(!cacheDir.exists())
            {
                int input = JOptionPane.showOptionDialog(this, "Do you want to specify Node Info files?", "Choose Node Info files?", JOptionPane.YES_NO_OPTION, 
                              JOptionPane.QUESTION_MESSAGE, null, null, null);
                // Info files are asked for only when there is no cache. Cancelling the second
                // chooser also clears idFileA, so either both files are given or neither is.
                if(input == JOptionPane.YES_OPTION)
                {
                    fc.setDialogTitle("Choose vertex A Info file");
                    returnVal = fc.showOpenDialog(this);
                    if (returnVal == JFileChooser.APPROVE_OPTION) 
                    {
                        idFileA = fc.getSelectedFile().getPath();

                        fc.setDialogTitle("Choose vertex B Info file");
                        returnVal = fc.showOpenDialog(this);
                        if (returnVal == JFileChooser.APPROVE_OPTION) 
                        {
                            idFileB = fc.getSelectedFile().getPath();            
                        }
                        else
                        {
                            idFileA = null;
                        }
                    }                   
                }
            }
            
            String minThresA = null;
            String minThresB = null;
            String maxThresA = null;
            String maxThresB = null;
            boolean fastMethod = true;
            
            if(!cacheDir.exists())
            {
                // Each threshold loop repeats until it gets a parseable value. Integer.parseInt
                // throws NumberFormatException for null, so cancelling the dialog just shows it
                // again. The minimums must be at least 1.
                while(minThresA == null)
                {
                    minThresA = JOptionPane.showInputDialog(this, "Pick min. threshold for A: (must be greater than 0)", "Min. threshold", JOptionPane.QUESTION_MESSAGE);
                    try
                    {
                        int a = Integer.parseInt(minThresA);
                        if(a <= 0)
                        {
                        	minThresA = null;
                        }
                    }
                    catch(NumberFormatException nfe)
                    {
                        minThresA = null;
                    }
                }

                while(minThresB == null)
                {
                	minThresB = JOptionPane.showInputDialog(this, "Pick min. threshold for B: (must be greater than 0)", "Min. threshold", JOptionPane.QUESTION_MESSAGE);
                    try
                    {
                        int b = Integer.parseInt(minThresB);
                        if(b <= 0)
                        {
                            minThresB = null;
                        }
                    }
                    catch(NumberFormatException nfe)
                    {
                    	minThresB = null;
                    }
                }
                // An entry of -1 means no limit and is stored as Integer.MAX_VALUE. Any other
                // value must exceed the minimum: with a minimum of 2, an entry of 2 is asked again
                // and 3 is kept. minThresA is already a valid number here, so the comparison parse
                // cannot throw.
                while(maxThresA == null)
                {
                	maxThresA = JOptionPane.showInputDialog(this, "Pick max. threshold for A: (must be greater than \nmin. threshold for A, or -1 for none)", "Max. threshold", JOptionPane.QUESTION_MESSAGE);
                    try
                    {
                        int a = Integer.parseInt(maxThresA);
                        if(a == -1)
                        {
                        	a = Integer.MAX_VALUE;
                            maxThresA = String.valueOf(a);
                        }
                        else if(a <= Integer.parseInt(minThresA))
                        {
                        	maxThresA = null;
                        }
                    } 
                    catch(NumberFormatException nfe)
                    {
                    	maxThresA = null;
                    }
                }
                
                while(maxThresB == null)
                {
                	maxThresB = JOptionPane.showInputDialog(this, "Pick max. threshold for B: (must be greater than \nmin. threshold for B, or -1 for none)", "Max. threshold", JOptionPane.QUESTION_MESSAGE);
                    try
                    {
                        int b = Integer.parseInt(maxThresB);
                        if(b == -1)
                        {
                            b = Integer.MAX_VALUE;
                            maxThresB = String.valueOf(b);
                        }
                        else if(b <= Integer.parseInt(minThresB))
                        {
                        	maxThresB = null;
                        }
                    }          
                    catch(NumberFormatException nfe)
                    {
                    	maxThresB = null;
                    }
                }
            }

            // Timing starts after all dialogs, so time spent answering them is not counted.
            t1 = System.currentTimeMillis();
            pw.showWin(true);
           
            // The graph is sized to the middle pane's size at this moment.
            graph = new BiGraph(this, middlePanel.getSize());
            
            String name = fileName;
            // The extension is stripped from the full path: "/data/g.txt" becomes "/data/g",
            // giving "/data/g.sz" and "/data/g.bi". A dot at index 0 is not treated as an
            // extension.
            int index = name.lastIndexOf(".");
            if (index > 0) 
            {
                name = name.substring(0, index);
            }
            String size = name + ".sz";
            
        	BiCliqueWin.size_file = size;
        	BiCliqueWin.select_file = fileName;

            if(!cacheDir.exists())
            {
	            String bigraph = name + ".bi";
                // Without LCM, the .sz and .bi files named above are read as they already are on
                // disk.
                if(withLCM)
                	LCM.runLCM(pw, fileName, bigraph, size, Integer.parseInt(minThresA), Integer.parseInt(minThresB), Integer.parseInt(maxThresA), Integer.parseInt(maxThresB), true);
	
	            // The vertex list must exist before the tree menu, which takes it as an argument.
	            vList = new VertexCommList(graph, this, upperTabs, lowerTabs);
	            // The thresholds are parsed again from the strings the loops accepted, so these
	            // parses cannot fail. A "no limit" maximum arrives as Integer.MAX_VALUE.
	            treeMenu = new BicliqueTreeMenu(size, bigraph, graph, upperTabs, lowerTabs, vList, this,  pw, Integer.parseInt(minThresA), Integer.parseInt(minThresB), Integer.parseInt(maxThresA), Integer.parseInt(maxThresB));
	            
	            // fastMethod is fixed at true above, so createOverlapMatrix2 is the one that runs.
	            if(fastMethod)
	            	treeMenu.createOverlapMatrix2(pw);
	            else
	            	treeMenu.createOverlapMatrix(pw);
	            
	            // idFileA and idFileB may both be null when no info files were chosen.
	            infoFile = new InfoFile(idFileA, idFileB, pw);
	            
	            // The tree is built after the overlap matrix and the info file. Both tab panes
	            // receive the menu only once it exists.
	            treeMenu.createTree(pw, infoFile);
	            upperTabs.setTreeMenu(treeMenu);
	            lowerTabs.setTreeMenu(treeMenu);
	            upperTabs.setVertexCommList(vList);
	            lowerTabs.setVertexCommList(vList);
	            
	            // Two rows with a 10-pixel vertical gap: the tree goes on top and the sort button
	            // with the community list below.
	            JPanel west = new JPanel(new GridLayout(2, 0, 0, 10));
	            JScrollPane jsp1 = new JScrollPane();
	            jsp1.setViewportView(treeMenu.getJTree());
	            west.add(jsp1);
	            
	            commPanel = new JScrollPane();
	            
	            JPanel jp = new JPanel(new BorderLayout());
	            sortButton = new JButton("Sort by B");
	            sortButton.addActionListener(this);
	            jp.add(sortButton, BorderLayout.NORTH);
	            jp.add(vList.getJList(), BorderLayout.CENTER);
	            commPanel.setViewportView(jp);
	            west.add(commPanel);
	            
	            westPanel.setViewportView(west);
	            westPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	            westPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
	            
	            
	            middlePanel.setViewportView(graph.getZoomPane());
	            graph.getVV().setVisible(false);
	            
	            // The level labels are the toString of each root child, in tree order. They are
	            // saved together with the communities, bicliques and info file.
	            Vector<String> children = new Vector<String>();
	            for(int i = 0; i < treeMenu.getRoot().getChildCount(); i++)
	            {
	                children.add(treeMenu.getRoot().getChildAt(i).toString());
	            }
	            
	            CacheFilesSaver cfm = new CacheFilesSaver(fileName, children, treeMenu.getCommunitiesTree() , treeMenu.getBicliques(), infoFile);
	            cfm.createCacheFiles();
            }
            else
            {
	            // The cache branch asks for no thresholds or info files. The loader is initialised
	            // with this window before the tree menu is built from it.
	            infoFile = new InfoFile();
	            
	            CacheFilesLoader loader = new CacheFilesLoader(cacheDir.getPath(), pw);
	            loader.init(this);
	            
	            vList = new VertexCommList(graph, this, upperTabs, lowerTabs);
	            treeMenu = new BicliqueTreeMenu(loader, graph, upperTabs, lowerTabs, vList, this);
	            upperTabs.setTreeMenu(treeMenu);
	            lowerTabs.setTreeMenu(treeMenu);
	            upperTabs.setVertexCommList(vList);
	            lowerTabs.setVertexCommList(vList);
	            
	            JPanel west = new JPanel(new GridLayout(2, 0, 0, 10));
	            JScrollPane jsp1 = new JScrollPane();
	            jsp1.setViewportView(treeMenu.getJTree());
	            west.add(jsp1);
	            
	            commPanel = new JScrollPane();
	            
	            JPanel jp = new JPanel(new BorderLayout());
	            sortButton = new JButton("Sort by B");
	            sortButton.addActionListener(this);
	            jp.add(sortButton, BorderLayout.NORTH);
	            jp.add(vList.getJList(), BorderLayout.CENTER);
	            commPanel.setViewportView(jp);
	            west.add(commPanel);
	            
	            westPanel.setViewportView(west);
	            westPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	            westPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
	            
	            middlePanel.setViewportView(graph.getZoomPane());
	            graph.getVV().setVisible(false);
            }

            // No tab of the file opened before is left.
            upperTabs.getTabbedPane().removeAll();
            lowerTabs.getTabbedPane().removeAll();
            // Both branches read the ".sz" path derived above. If it is missing, the exception is
            // printed and the histogram stays all zero.
            createHistogramMatrix(size);
        }    
        // pw was created by the caller before the chooser opened, so it is disposed on cancel too.
        pw.dispose();
        long t2 = System.currentTimeMillis();
        // The elapsed time is printed only for a file opened now: t1 stays 0 when the first
        // chooser is cancelled.
        if(treeMenu != null && t1 != 0)
        {
        	System.out.println();
        	System.out.println("Time elapsed: " + (t2 - t1));
        }
    }
    
    /**
     * Each line of the .sz file must start with two whitespace-separated integers, the A and B
     * sizes. Each is capped at MAX_HISTOGRAM_SIZE and counted in cell [a-1][b-1]. For example, "3
     * 20" becomes a=3, b=15 and increments cell [2][14]. maxHistogramValue follows the largest
     * cell count. The split is on single whitespace characters.
     */
    private void createHistogramMatrix(String sz)
    {
    	// Each open counts its own file's bicliques alone.
    	histogramMatrix = new int[MAX_HISTOGRAM_SIZE][MAX_HISTOGRAM_SIZE];
    	maxHistogramValue = 0;
    	try (BufferedReader reader = new BufferedReader(new FileReader(sz)))
    	{
			String line = reader.readLine();
			while(line != null)
			{
				String[] splitLine = line.split("\\s");
				int a = Integer.parseInt(splitLine[0]);
				int b = Integer.parseInt(splitLine[1]);
				if(a > MAX_HISTOGRAM_SIZE)
				{
					a = MAX_HISTOGRAM_SIZE;
				}
				if(b > MAX_HISTOGRAM_SIZE)
				{
					b = MAX_HISTOGRAM_SIZE;
				}
				histogramMatrix[a - 1][b - 1]++;
				maxHistogramValue = Math.max(maxHistogramValue, histogramMatrix[a-1][b-1]);
				line = reader.readLine();
			}
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
    }
    
    /**
     * Rewraps the given list with the shared sort button. commPanel must exist, so this works only
     * after an open.
     */
    public void setCommPanel(JList jl)
    {
        JPanel jp = new JPanel(new BorderLayout());
        jp.add(sortButton, BorderLayout.NORTH);
        jp.add(jl, BorderLayout.CENTER);
        commPanel.setViewportView(jp);
    }
    
    public InfoFile getInfoFile()
    {
        return infoFile;
    }
    
    public BicliqueTreeMenu getTreeMenu()
    {
        return treeMenu;
    }
    
    /**
     * Clears both picked-vertex and picked-edge state in the graph view. graph must be non-null.
     */
    public void clearGraphSelection()
    {
        graph.getVV().getPickedVertexState().clear();
        graph.getVV().getPickedEdgeState().clear();
    }
    
    /**
     * Only the upper pane's biclique list is tested. When it exists, the edge and vertex lists of
     * both panes are assumed to exist too.
     */
    public void clearListSelection()
    {
        // With no tab open there are no lists to clear.
        if(upperTabs.getBicliquesList() == null)
        {
            return;
        }
        upperTabs.getEdgesList().clearSelection();
        upperTabs.getVertexList().clearSelection();
        
        lowerTabs.getEdgesList().clearSelection();
        lowerTabs.getVertexList().clearSelection();
    }
    
    public void clearVertexCommList()
    {
        vList.clearList();
    }
    
    /**
     * Uses the same guard as clearListSelection and clears the biclique lists of both panes.
     */
    public void clearBicliqueList()
    {
        if(upperTabs.getBicliquesList() == null)
        {
            return;
        }
        upperTabs.getBicliquesList().clearSelection();
        lowerTabs.getBicliquesList().clearSelection();
    }
    
    /**
     * Matches case-insensitively on any part of each vertex name in the info file's map.
     * Pattern.quote makes the search text literal, so "a.b" matches only names containing "a.b". A
     * null input, which is what a cancelled dialog returns, or an empty input gives an empty
     * result. Result order follows the map's iteration.
     */
    private Vector<VertexObj> searchForNode(String s)
    {
        Vector<VertexObj> vv = new Vector<VertexObj>();
        if(s != null && s.length() > 0)
        {
            Iterator<VertexObj> it = infoFile.getIDToInfo().values().iterator();
            while(it.hasNext())
            {
                VertexObj v = it.next();
                String name = v.getName().toLowerCase();
                s = s.toLowerCase();
                if(name.matches(".*" + Pattern.quote(s) + ".*"))
                {
                    vv.add(v);
                }
            }
            return vv;
        }
        return vv;
    }
    
    /**
     * Matches the start of each community's decimal ID across every level. For example, "12" finds
     * 12, 120 and 1234 but not 312. A null or empty input gives an empty result.
     */
    private Vector<Community> searchForCommunity(String s)
    {
        Vector<Community> vv = new Vector<Community>();
        if(s != null && s.length() > 0)
        {
            Vector<TreeSet<Community>> comms = treeMenu.getCommunitiesTree();
            
            for(int i = 0; i < comms.size(); i++)
            {
                Iterator<Community> it = comms.get(i).iterator();
                while(it.hasNext())
                {
                    Community c = it.next();
                    String id = String.valueOf(c.getID());
                    s = s.toLowerCase();
                    if(id.matches(Pattern.quote(s) + ".*"))
                    {
                        vv.add(c);
                    }
                }
            }
            return vv;
        }
        return vv;
    }
    
    /**
     * Matching is by toString, not identity. The children of level node i hold its communities,
     * whatever is expanded and however the levels are sorted; each match found is scrolled to and
     * selected, which expands its level.
     */
    public void selectCommunity(Community cc)
    {
        TreeNode root = treeMenu.getRoot();
        
        for(int i = 0; i < root.getChildCount(); i++)
        {
            for(int j = 0; j < root.getChildAt(i).getChildCount(); j++)
            {
                TreeNode c = root.getChildAt(i).getChildAt(j);
                if(c.toString().equals(cc.toString()))
                {
                    TreePath tp = new TreePath(new Object[] { root, root.getChildAt(i), c });
                    treeMenu.getJTree().scrollPathToVisible(tp);
                    // Each match replaces the previous selection, so when several nodes match, the
                    // last one found stays selected.
                    treeMenu.getJTree().setSelectionPath(tp);
                }
            }
        }
    }
    
    /**
     * Fills the vertex list with the communities that graph.findCommunities returns for the given
     * vertices, then rewraps it with the sort button as setCommPanel does.
     */
    public void setVlist(Set<VertexObj> set)
    {
        vList.setJList(graph.findCommunities(set));
        JPanel jp = new JPanel(new BorderLayout());
        jp.add(sortButton, BorderLayout.NORTH);
        jp.add(vList.getJList(), BorderLayout.CENTER);
        commPanel.setViewportView(jp);
    }
    
    /**
     * Nothing happens, and no dialog opens, for a null graph or one with no vertices.
     */
    public void exportCommunity(UndirectedSparseGraph<VertexObj, EdgeObj> g)
    {
        if(g != null)
        {
            if(g.getVertexCount() > 0)
            {
                fc.setDialogTitle("Export Community");
                int returnVal = fc.showSaveDialog(this);
                if (returnVal == JFileChooser.APPROVE_OPTION) 
                {
                    createExportFile(fc.getSelectedFile(), null, g);
                }
            }
        }
    }
    
    /**
     * Writes three files next to the chosen one: the edge list under the chosen name, plus "a-"
     * and "b-" node lists. For example, choosing "/out/c.txt" with index 7 gives "/out/7-c.txt",
     * "/out/a-7-c.txt" and "/out/b-7-c.txt"; a null index drops the "7-" parts. Existing files are
     * overwritten.
     */
    private void createExportFile(File selectedFile, Integer index, UndirectedSparseGraph<VertexObj, EdgeObj> g)
    {
        try
        {
            String parentPath = selectedFile.getParent() + "/";            
            String fName = selectedFile.getName();
            
            if(index != null)
            {
                fName = index + "-" + selectedFile.getName();
            }
            
            if(parentPath != null)
            {
                fName = parentPath + fName;
            }
            
            // write to node id file
            String aFile = selectedFile.getName();
            
            if(index == null)
            {
                aFile = "a-" + selectedFile.getName();
            }
            else
            {
                aFile = "a-" + index + "-" +  selectedFile.getName();
            }
            
            if(parentPath != null)
            {
                aFile = parentPath + aFile;
            }
            
            BufferedWriter nodeAWriter = new BufferedWriter(new FileWriter(aFile));

            String bFile = selectedFile.getName();
            if(index == null)
            {
                bFile = "b-" + selectedFile.getName();
            }
            else
            {
                bFile = "b-" + index + "-" + selectedFile.getName();
            }
            
            if(parentPath != null)
            {
                bFile = parentPath + bFile;
            }
            
            BufferedWriter nodeBWriter = new BufferedWriter(new FileWriter(bFile));
            // Vertices are ordered by VertexObjComparator and split by isVertexA. Each line is
            // "id<TAB>name".
            TreeSet<VertexObj> vs = new TreeSet<VertexObj>(new VertexObjComparator());
            
            vs.addAll(g.getVertices());
            Iterator<VertexObj> it = vs.iterator();
                    
            while (it.hasNext()) 
            {
                VertexObj v = it.next();
                if(v.isVertexA())
                {
                    nodeAWriter.write(v.getID() + "\t" + v.getName() + "\n");
                }
                else
                {
                    nodeBWriter.write(v.getID() + "\t" + v.getName() + "\n");
                }
            }
            nodeAWriter.close();                          
            nodeBWriter.close();                          
            
            Iterator<EdgeObj> it2 = g.getEdges().iterator();
            // Edges become pairs of endpoint IDs, in the order the graph reports the endpoints.
            // They are collected in a set ordered by NumberPairComparer, so pairs it treats as
            // equal are written once.
            TreeSet<NumberPair> es = new TreeSet<NumberPair>(new NumberPairComparer());
            
            while (it2.hasNext()) 
            {
                EdgeObj e = it2.next();
                NumberPair np = new NumberPair(g.getEndpoints(e).getFirst().getID(), g.getEndpoints(e).getSecond().getID());
                es.add(np);
            }
            
            BufferedWriter writer = new BufferedWriter(new FileWriter(fName));
            Iterator<NumberPair> it3 = es.iterator();
            
            while(it3.hasNext())
            {
                NumberPair np = it3.next();
                writer.write(np.getA() + "\t" + np.getB() + "\n");
            }
            writer.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * A single save dialog covers every community at every level. Each community is rebuilt into
     * its own graph from its bicliques and exported with its ID as the index.
     */
    public void exportAllCommunities()
    {
        fc.setDialogTitle("Export Communities");
        int returnVal = fc.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {            
            for(int i = 0; i < treeMenu.getCommunitiesTree().size(); i++)
            {
                TreeSet<Community> cs = treeMenu.getCommunitiesTree().get(i);
                Iterator<Community> it = cs.iterator();

                while(it.hasNext())
                {
                    Community comm = it.next();
                    createExportFile(fc.getSelectedFile(), comm.getID(), graph.createBiclique(comm.getBicliques()));
                }
            }
        }
    }
    
    /**
     * Opens the target in append mode and adds two lines: the community ID with "a:" followed by
     * its upper node IDs, then the ID with "b:" followed by its lower node IDs. Every value is
     * followed by a tab. For example, community 4 with upper nodes 1 and 2 writes "4a:\t1\t2\t".
     * Because of append mode, running it again adds to existing files.
     */
    private void createExtractFile(File selectedFile, String index, Community c)
    {
        try
        {
            String parentPath = selectedFile.getParent() + "/";            
            String fName = selectedFile.getName();
            
            if(index != null)
            {
                fName = index + "-" + selectedFile.getName();
            }
            
            if(parentPath != null)
            {
                fName = parentPath + fName;
            }
            BufferedWriter writer = new BufferedWriter(new FileWriter(fName, true));
            Iterator<Integer> it = c.getAllUpperNodes().iterator();
            
            writer.write(c.getID() + "a:\t");
            while (it.hasNext()) 
            {
                Integer id = it.next();
                writer.write(id + "\t");
            }
            writer.write("\n");
            
            it = c.getAllLowerNodes().iterator();
            
            writer.write(c.getID() + "b:\t");
            while (it.hasNext()) 
            {
                Integer id = it.next();
                writer.write(id + "\t");
            }
            
            writer.write("\n");
            writer.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Uses one save dialog for every community at every level. Communities with the same level
     * label go to the same file.
     */
    public void extractAllCommunities()
    {
        fc.setDialogTitle("Extract Communities");
        int returnVal = fc.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {            
            for(int i = 0; i < treeMenu.getCommunitiesTree().size(); i++)
            {
                TreeSet<Community> cs = treeMenu.getCommunitiesTree().get(i);
                Iterator<Community> it = cs.iterator();
                
                while(it.hasNext())
                {
                    Community comm = it.next();
                    // The community's own level label is used as the file prefix. This gives one
                    // file per level, e.g. "<label>-comm.txt" next to the chosen file.
                    createExtractFile(fc.getSelectedFile(), comm.getCommType(), comm);
                }
            }            
        }
    }
    
    /**
     * ".eps" is always appended to the chosen path, so choosing "fig" writes "fig.eps". A write
     * failure is printed and also reported in an error dialog.
     */
    public void takeScreenshot(Component c)
    {
        Dump dumper = new EPSDump();
        fc.setDialogTitle("Screenshot"); 
        int returnVal = fc.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            try
            {                    
                File f = new File(fc.getSelectedFile().getPath() + ".eps");
                dumper.dumpComponent(f, c);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, "The file could not be saved: " + e.getMessage(), "Save error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * Each branch matches one registered source. Each open gets a fresh ProgWin. Branches that use
     * graph or treeMenu, apart from clearSelection, do so without a null test.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object o = e.getSource();
        
        if(o.equals(open))
        {
            ProgWin pw = new ProgWin();
            openFile(pw, true);
        }
        else if(o.equals(openMinusLCM))
        {
            ProgWin pw = new ProgWin();
            openFile(pw, false);
        }
        else if(o.equals(exportComm))
        {
            exportCommunity(graph.getGraph());
        }
        else if(o.equals(exportAllComm))
        {
            exportAllCommunities();
        }
        else if(o.equals(extractAllComm))
        {
            extractAllCommunities();
        }
        else if(o.equals(screenshot))
        {
            takeScreenshot(graph.getVV());
        }
        else if(o.equals(exit))
        {
            System.exit(0);
        }
        else if(o.equals(vertexComm))
        {
            // Runs only when at least one vertex is picked. The list is then refilled and
            // rewrapped with the sort button, as in setVlist.
            if(graph.getPickedVertices().size() > 0)
            {
                vList.setJList(graph.findCommunities(graph.getPickedVertices()));
                JPanel jp = new JPanel(new BorderLayout());
                jp.add(sortButton, BorderLayout.NORTH);
                jp.add(vList.getJList(), BorderLayout.CENTER);
                commPanel.setViewportView(jp);
            }
        }
        else if(o.equals(clearSelection))
        {
            // Before a file is opened there is no graph to clear.
            if(graph != null)
                clearGraphSelection();
            clearListSelection();
            clearBicliqueList();
        }
        else if(o.equals(scaling))
        {
            graph.setScaling(scaling.getState());
            // Paints the frame right away with its current Graphics so the new scaling shows
            // without waiting for a repaint.
            update(getGraphics());            
        }
        else if(o.equals(nodeSearch))
        {
            String searchString = JOptionPane.showInputDialog(this, "Enter name of node:", "Search for node", 
                                                        JOptionPane.QUESTION_MESSAGE);
            Vector<VertexObj> v = searchForNode(searchString);
            if(v.size() > 0)
            {
                new SearchResultsWin(v, this);
            }
            else
            {
                JOptionPane.showMessageDialog(this, "The node could not be found", "None found", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        else if(o.equals(commSearch))
        {
            String searchString = JOptionPane.showInputDialog(this, "Enter ID of community:", "Search for node", 
                                                        JOptionPane.QUESTION_MESSAGE);
            Vector<Community> v = searchForCommunity(searchString);
            if(v.size() > 0)
            {
                new SearchResultsCommWin(v, this);
            }
            else
            {
                JOptionPane.showMessageDialog(this, "The node could not be found", "None found", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        else if(o.equals(communityNetwork))
        {
            treeMenu.createCommunityNetwork();
        }
        else if(o.equals(biHistogram))
        {
        	new HistogramBiWin();
        }
        else if(o.equals(degHistogram))
        {
        	new HistogramDegWin();
        }
        else if(o.equals(commHistogram))
        {
        	new HistogramCommWin(treeMenu.getRoot());
        }
        else if(o.equals(sortButton))
        {
            // changeSorting returns true when sorting is now by A. The button then offers the
            // other order: "Sort by B" after A, "Sort by A" after B.
            boolean typeASorting = treeMenu.changeSorting();
            if(!typeASorting)
            {
                sortButton.setText("Sort by A");
            }
            else
            {
                sortButton.setText("Sort by B");
            }
        }
        else if(o.equals(help))
        {
            BareBonesBrowserLaunch.openURL("http://bcfinder.example/documentation.html");
        }
        else if(o.equals(about))
        {
            BareBonesBrowserLaunch.openURL("http://bcfinder.example/preview.html");
        }
    }
    
    /**
     * Spinner values reach the graph only when one exists. Before the first open, the change is
     * kept only in the spinner and the frame is still painted again.
     */
    public void stateChanged(ChangeEvent e)
    {
        Object o = e.getSource();
        
        if(o.equals(sizeSpinner))
        {
            SpinnerNumberModel model = (SpinnerNumberModel) sizeSpinner.getModel();
            if(graph != null)
                graph.setScaleSize(model.getNumber().intValue());
            update(getGraphics());    
        }
        else if(o.equals(labelSizeSpinner))
        {
            SpinnerNumberModel model = (SpinnerNumberModel) labelSizeSpinner.getModel();
            if(graph != null)
                graph.setLabelSize(model.getNumber().intValue());
            update(getGraphics());
        }
    }
}
