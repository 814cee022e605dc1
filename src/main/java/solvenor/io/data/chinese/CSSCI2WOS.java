package solvenor.io.data.chinese;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 将CSSCI数据文件转换成WOS格式
 */
public class CSSCI2WOS extends JPanel implements ActionListener, ItemListener {
    private static final long serialVersionUID = 1L;
    boolean loadFlag = false;
    JPanel sourcePane;
    private JTextArea textArea;
    JTextArea labelText;
    JScrollPane labelPane;
    JFrame frame;
    JTextField textA;
    JTextField textB;
    String inputfile;
    String outputfile;
    private String outputPath = null;

    private String name = "";
    private FileWriter fw = null;
    private String outFileName = "";
    private String author = "";
    private String title = "";
    private String unit = "";
    private String source = "";
    private String VL = "";
    private String PG = "";
    private String description = "";
    private String reference = "";
    private String year = "";
    boolean flag = false;
    boolean titleFound = false;
    private int cout = 0;
    private int cout1 = 0;

    public CSSCI2WOS() {
        createContent();
    }

    public void setInputPath() {
        String path = "";
        path = this.textA.getText();
        this.setOutputPath();
        if (path.length() > 0)
            StatDirectory(path);
    }

    public void setOutputPath() {
        this.outputPath = this.textB.getText();
    }

    /**
     * 遍历并读取目标文件夹
     * 
     * @param dirPath
     *            目录路径
     */
    private void StatDirectory(String dirPath) {
        File file = new File(dirPath);
        if (file.isDirectory()) {
            this.flag = true;
            File[] files = file.listFiles();
            System.out.println("\ufffd\ufffd\ufffd\u06b6\ufffd" + dirPath
                    + "\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd,\ufffd\u0234\ufffd...");
            Arrays.sort(files); // 按文件名排序
            System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!!!!!");
            int numfile = files.length; // 文件数目
            for (int i = 0; i < numfile; i++) {
                if (files[i].isFile()) {
                    name = files[i].getName();
                    System.out.println(name);
                    cssciReader(files[i]);
                } else if (files[i].isDirectory()) {
                    StatDirectory(files[i].getPath());
                }
            }
        } else if (file.isFile()) {
            name = file.getName();
            System.out.println(name);
            cssciReader(file);
        }
    }

    /**
     * CSSCI数据文件读取
     * 
     * @param s
     */
    public void cssciReader(File s) {
        String line = null;
        BufferedReader rfile = null;
        try {
            rfile = new BufferedReader(new InputStreamReader(new FileInputStream(s), "GB2312"));
        } catch (IOException e) {
            System.err.println("CSSCI2WOS(96): " + e.getMessage());
        }
        String pt = "";
        try {
            while ((line = rfile.readLine()) != null) {
                if (line.indexOf("\ufffd\ufffd\ufffd\ufffd\u0534\u01aa\ufffd\ufffd") != -1) {
                    title = line.substring(line.indexOf("\ufffd\ufffd\ufffd\ufffd\u0534\u01aa\ufffd\ufffd") + 6);
                    titleFound = true;
                }

                if (line.indexOf("\ufffd\ufffd\ufffd\ufffd\u0534\ufffd\ufffd\ufffd\u05e1\ufffd") != -1) {
                    title = line.substring(line.indexOf("\ufffd\ufffd\ufffd\ufffd\u0534\ufffd\ufffd\ufffd\u05e1\ufffd") + 6);
                    titleFound = true;
                }
                if (line.indexOf("\ufffd\ufffd\ufffd\ufffd\u0534\ufffd\ufffd\ufffd\u07e1\ufffd") != -1) {
                    author = line.substring(line.indexOf("\ufffd\ufffd\ufffd\ufffd\u0534\ufffd\ufffd\ufffd\u07e1\ufffd") + 6);
                    // 作者用\n分隔
                    author = author.replaceAll("/", "\n   ");
                }
                if (line.indexOf("\ufffd\ufffd\ufffd\u06bf\ufffd\ufffd\ufffd") != -1) {
                    source = line.substring(line.indexOf("\ufffd\ufffd\ufffd\u06bf\ufffd\ufffd\ufffd") + 4);
                }
                if (line.indexOf("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01a1\ufffd") != -1) {
                    unit = line.substring(line.indexOf("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01a1\ufffd") + 6).trim(); // 去除行首行尾空格
                    String[] tmp = unit.split("/");
                    unit = "";
                    for (int k = 0; k < tmp.length; k++) {
                        if (tmp[k].indexOf(",") > 0) {
                            tmp[k] = tmp[k].substring(0, tmp[k].indexOf(",")).trim();
                        }
                        if (tmp[k].indexOf("\ufffd\ufffd") > 0) {
                            tmp[k] = tmp[k].substring(0, tmp[k].indexOf("\ufffd\ufffd")).trim();
                        }
                        if (tmp[k].indexOf(" ") > 0) {
                            tmp[k] = tmp[k].substring(0, tmp[k].indexOf(" ")).trim();
                        }
                        tmp[k] = tmp[k] + ", CHINA.";
                        unit = unit + tmp[k] + "\n   ";
                    }
                    unit = unit.trim();
                }
                if (line.indexOf("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06a1\ufffd") != -1) {
                    year = line.substring(line.indexOf("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06a1\ufffd") + 6);
                    int temp0 = year.indexOf(",");
                    int tempc = year.indexOf(":");
                    String temp = year.substring(temp0 + 1, tempc != -1 ? tempc : year.length());
                    int temp1 = temp.indexOf("(");

                    if (temp1 == 0) {
                        VL = " ";
                    } else if (temp1 < 0) {
                        PG = " ";
                    } else {
                        VL = temp.substring(0, temp1);
                        PG = temp.substring(temp1 + 1, temp.indexOf(")"));
                    }

                    if (temp0 != -1)
                        year = year.substring(0, temp0);
                }
                if (line.indexOf("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a1\ufffd") != -1) {
                    description = line.substring(line.indexOf("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02a1\ufffd") + 5);
                    // 关键词加引号并用;分隔
                    description = "\"" + description;
                    description = description.replaceAll("/", "\";\"");
                    description = description + "\"";
                }
                if (line.indexOf("\ufffd\u03bf\ufffd\ufffd\ufffd\ufffd\u05e3\ufffd") != -1) {
                    while ((line = rfile.readLine()) != null) {
                        if (line.indexOf("---") != -1)
                            break;
                        int temp1 = line.indexOf(".="); // 作者起始位置
                        int temp2 = line.indexOf("\u0002PM="); // 作者结束位置，文献名起始位置
                        int temp3 = line.indexOf("\u0002QK="); // 文献名结束位置，卷起始位置
                        int temp4 = line.indexOf("\u0002ND="); // 卷结束位置，时间起始位置
                        if (temp2 != -1) {
                            String temp = line.substring(temp1 + 2, temp2); // 作者
                            String temp_s = line.substring(temp2 + 4, temp3); // 文献名
                            String temp_v = line.substring(temp3 + 4, temp4); // 卷
                            String temp_e = line.substring(temp4 + 4); // 时间
                            if (temp_e.length() <= 1)
                                temp_e = "2020";
                            if (temp_v.length() <= 1) {
                                temp_v = "N";
                            } else {
                                if (temp_s.equalsIgnoreCase("/" + temp_v + "/")) {
                                    temp_v = "N";
                                }
                            }

                            if (temp.indexOf("=") > 0)
                                temp = temp.substring(temp.indexOf("=") + 1, temp.length());
                            // 作者中的分隔符一律改为空格
                            temp = temp.replaceAll(",", " ").replaceAll("\ufffd\ufffd", " ");
                            // 文献名中的,一律改为;
                            temp_s = temp_s.replaceAll(",", ";");
                            // 符合WOS规定的参考文献格式做文件输出
                            reference = reference + "   " + temp + "," + temp_e + "," + temp_v + "," + temp_s + "\n";
                            cout++;
                        } else {
                            String temp0 = "";
                            String temp_n = "";
                            String temp_v = "";
                            String temp_s = "";
                            int mult_flag = 0;
                            String temp1s = line.substring(line.indexOf(".") + 1); // 从文章标题起始位置开始
                            int temp2s = temp1s.indexOf("."); // 第二部分（文献名）起始位置
                            int temp3s = temp1s.indexOf("http://");
                            if (temp2s > 0 && temp3s == -1) {
                                // 判断可能出现的年份格式及位置
                                int temp_y;
                                if ((temp_y = temp1s.indexOf(".19")) > 1 && (temp1s.indexOf(".199") > 0 || temp1s.indexOf(".198") > 0
                                        || temp1s.indexOf(".197") > 0 || temp1s.indexOf(".196") > 0 || temp1s.indexOf(".195") > 0
                                        || temp1s.indexOf(".194") > 0)) {
                                    if (temp1s.length() >= temp_y + 5) {
                                        temp_n = temp1s.substring(temp_y + 1, temp_y + 5);
                                    } else {
                                        temp_n = temp1s.substring(temp_y + 1);
                                    }
                                    temp1s = temp1s.substring(0, temp_y);
                                } else if ((temp_y = temp1s.indexOf(".20")) > 1 && temp1s.indexOf(".200") > 0) {
                                    if (temp1s.length() >= temp_y + 5) {
                                        temp_n = temp1s.substring(temp_y + 1, temp_y + 5);
                                    } else {
                                        temp_n = temp1s.substring(temp_y + 1);
                                    }
                                    temp1s = temp1s.substring(0, temp_y);
                                } else if ((temp_y = temp1s.indexOf("\ufffd\ufffd19")) > 1 && (temp1s.indexOf("\ufffd\ufffd199") > 0
                                        || temp1s.indexOf("\ufffd\ufffd198") > 0 || temp1s.indexOf("\ufffd\ufffd197") > 0
                                        || temp1s.indexOf("\ufffd\ufffd196") > 0 || temp1s.indexOf("\ufffd\ufffd195") > 0
                                        || temp1s.indexOf("\ufffd\ufffd194") > 0)) {
                                    if (temp1s.length() >= temp_y + 5) {
                                        temp_n = temp1s.substring(temp_y + 1, temp_y + 5);
                                    } else {
                                        temp_n = temp1s.substring(temp_y + 1);
                                    }
                                    temp1s = temp1s.substring(0, temp_y);
                                } else if ((temp_y = temp1s.indexOf("\ufffd\ufffd20")) > 1 && temp1s.indexOf("\ufffd\ufffd200") > 0) {
                                    if (temp1s.length() >= temp_y + 5) {
                                        temp_n = temp1s.substring(temp_y + 1, temp_y + 5);
                                    } else {
                                        temp_n = temp1s.substring(temp_y + 1);
                                    }
                                    temp1s = temp1s.substring(0, temp_y);
                                } else if ((temp_y = temp1s.indexOf(",20")) > 1 && temp1s.indexOf(",200") > 0) {
                                    if (temp1s.length() >= temp_y + 5) {
                                        temp_n = temp1s.substring(temp_y + 1, temp_y + 5);
                                    } else {
                                        temp_n = temp1s.substring(temp_y + 1);
                                    }
                                    temp1s = temp1s.substring(0, temp_y);
                                } else if ((temp_y = temp1s.indexOf(",19")) > 1 && (temp1s.indexOf(",199") > 0
                                        || temp1s.indexOf(",198") > 0 || temp1s.indexOf(",197") > 0
                                        || temp1s.indexOf(",196") > 0 || temp1s.indexOf(",195") > 0
                                        || temp1s.indexOf(",194") > 0)) {
                                    if (temp1s.length() >= temp_y + 5) {
                                        temp_n = temp1s.substring(temp_y + 1, temp_y + 5);
                                    } else {
                                        temp_n = temp1s.substring(temp_y + 1);
                                    }
                                    temp1s = temp1s.substring(0, temp_y);
                                } else {
                                    temp_n = "2020";
                                }
                                String[] tmp_del = temp1s.split("\\.");
                                if (tmp_del.length == 3) {
                                    temp0 = tmp_del[0].trim();
                                    temp_s = tmp_del[1].trim();
                                    temp_v = tmp_del[2].trim();

                                    temp0 = temp0.replaceAll(",", " ").replaceAll("\ufffd\ufffd", " ");
                                    // 文献名中的,一律改为;
                                    temp_s = temp_s.replaceAll(",", ";");
                                    // 符合WOS规定的参考文献格式做文件输出
                                    if (temp_v.indexOf("\ufffd\ufffd") > 0) {
                                        temp_v = "N";
                                    }
                                    reference = reference + "   " + temp0 + "," + temp_n + "," + temp_v + "," + "/" + temp_s + "/" + "\n";
                                    cout++;
                                }
                                if (tmp_del.length > 3) {
                                    for (int i = 0; i < tmp_del.length; i++) {
                                        mult_flag = 1;
                                        if (tmp_del[i].length() == 0) {
                                            if (i == 1) {
                                                temp0 = tmp_del[0] + ".";
                                            } else {
                                                for (int j = 0; j < i; j++) {
                                                    temp0 = temp0 + tmp_del[j] + ".";
                                                }
                                            }
                                            for (int k = i; k < tmp_del.length - 1; k++) {
                                                temp_s = temp_s + tmp_del[k];
                                            }
                                            temp_v = tmp_del[tmp_del.length - 1];
                                        }
                                    }
                                    if (mult_flag == 0) {
                                        temp0 = tmp_del[0];
                                        for (int m = 1; m < tmp_del.length - 1; m++) {
                                            temp_s = temp_s + tmp_del[m];
                                        }
                                        temp_v = tmp_del[tmp_del.length - 1];
                                    }
                                    String temp_au = temp0.replaceAll(",", " ").replaceAll("\ufffd\ufffd", " ");
                                    temp_s = temp_s.replaceAll(",", ";");
                                    if (temp_v.indexOf("\ufffd\ufffd") > 0) {
                                        temp_v = "N";
                                    }
                                    if (temp_au.length() > 0) {
                                        reference = reference + "   " + temp_au + "," + temp_n + "," + temp_v + "," + "/" + temp_s + "/" + "\n";
                                        cout++;
                                    }
                                }

                            }
                        }
                    }
                }

                if (line != null && line.indexOf("\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\u0161\ufffd") == 0) {
                    if (titleFound) {
                        write();
                    }
                }
            }
            write();
        } catch (IOException e) {
            System.err.println("CSSCI2WOS(414): " + e.getMessage());
        }

    }

    /**
     * 文件输出函数，将当前记录写入txt文件并清空记录
     * 
     * @throws IOException
     */
    public void write() throws IOException {
        // 输出格式化的txt文本文件

        outFileName = outputPath + File.separator + "download" + year + "_" + cout1 + "x" + 1 + "unique" + ".txt";
        cout1++;
        try {
            this.fw = new FileWriter(new File(outFileName));
        } catch (IOException e) {
            System.out.println("CSSCI2WOS(428): " + e.getMessage());
        }
        if (fw != null) {
            fw.write("PT J" + "\n");  // Add the WOS PT field
            fw.write("AU " + author + "\n");
            fw.write("TI " + title + "\n");
            fw.write("SO " + source + "\n");
            fw.write("DE " + description + "\n");

            fw.write("C1 " + unit + "\n");
            if (reference.length() > 1)
                fw.write("CR " + reference.trim() + "\n");
            else
                fw.write("CR " + reference + "\n");
            fw.write("NR " + cout + "\n");
            fw.write("TC " + 0 + "\n");  // Add the WOS TC field
            fw.write("PY " + year + "\n");
            fw.write("VL " + VL + "\n");
            fw.write("PG " + PG + "\n");
            fw.write("UT " + "\n");
            fw.write("ER " + "\n");
        }
        this.author = "";
        this.title = "";
        this.source = "";
        this.description = "";
        this.reference = "";
        this.year = "";
        this.VL = "";
        this.PG = "";
        this.unit = "";
        this.titleFound = false;
        this.cout = 0;
        fw.close();
    }


    /**
     * 界面布局函数
     */
    public void updateSource() {
        sourcePane = new JPanel();
        sourcePane.setPreferredSize(new Dimension(800, 600));

        textA = new JTextField(50); // 设少点数，面板大小自动变小
        textB = new JTextField(50);
        textArea = new JTextArea();
        labelPane = new JScrollPane(textArea);
    }

    public void updateLabelA() {
        sourcePane.add(new JLabel("Input Directory    "));
        sourcePane.add(textA);
        JButton buttonA = new JButton("Browse");
        sourcePane.add(buttonA);
        buttonA.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
                inputfile = openFile();
                if (inputfile == null)
                    JOptionPane.showMessageDialog(null, "Error opening file!", "File Open Error", JOptionPane.ERROR_MESSAGE);
                else {

                    textA.setText(inputfile);
                }
            }
        });

        sourcePane.add(new JLabel());
        sourcePane.add(new JLabel("Output Directory"));
        sourcePane.add(textB);
        JButton buttonB = new JButton("Browse");
        sourcePane.add(buttonB);
        buttonB.addActionListener(this);

        JButton buttonC = new JButton("Format Conversion");
        sourcePane.add(buttonC);
        buttonC.addActionListener(this);

    }

    public void updateLabel() {
        labelText = new JTextArea();
        labelText.setFont(new Font("Arial", Font.BOLD, 14));
        labelText.setEditable(false);
        labelPane = new JScrollPane(labelText);
        labelPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        labelPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        labelPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Information"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        labelText.setText("This CSSCI converter is contributed by Jane Doe, Example Lab, Example University.\n" + "Email: converter@mail.example");
    }

    public void createContent() {
        this.setLayout(new BorderLayout());
        updateSource();
        updateLabelA();
        updateLabel();
        int screenHeight = (int) this.getToolkit().getScreenSize().getHeight();
        JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sourcePane, labelPane);
        left.setDividerLocation((int) (screenHeight * 0.15));
        left.setOneTouchExpandable(true);
        this.add(left, BorderLayout.CENTER);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // 讲action事件转换为字符串
        String command = e.getActionCommand();
        try {
            if (command.equals("Browse")) {
                // 初始化打开文件的对话框
                outputfile = openFile();
                if (outputfile == null)
                    JOptionPane.showMessageDialog(null, "Error opening file!", "File Open Error", JOptionPane.ERROR_MESSAGE);
                else
                    textB.setText(outputfile);
            } else if (command.equals("Format Conversion")) {
                this.setFocusable(false);
                labelText.requestFocus();
                setInputPath();
                labelText.setText("Inputfile: " + textA.getText() + "\n" + "Outputfile: " + textB.getText() + "\n" + "Finished!");
            }
        } catch (Exception event) {
            System.err.println("CSSCI2WOS(575): " + event.getMessage());
        }
    }

    String openFile() {
        String name = null;
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle("Open File");
        chooser.setCurrentDirectory(new File("d:"));
        int status = chooser.showOpenDialog(this);
        if (status == JFileChooser.CANCEL_OPTION) {
            return null;
        } else if (status == JFileChooser.APPROVE_OPTION) {
            name = chooser.getSelectedFile().getAbsolutePath();
            readFile(name);
        }
        return name;
    }

    public void readFile(String name) {
        //do nothing
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        //do nothing
    }

    public static void main(String[] args) {
        CSSCI2WOS panel = new CSSCI2WOS();
        JFrame j = new JFrame();
        j.getContentPane().add(panel);
        j.setSize(800, 700);
        j.setVisible(true);
        j.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
