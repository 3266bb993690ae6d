-- Asset Trains_Data33.db, read by com.dorrelix.db.DataAdapter: trains_list (its 5th column,
-- "Name - Number", is what the screens read) and stations (name_with_code, Lat, Long).
-- Stand-in data, the same stations and trains as the stand-in server's (stubs/standin/data.txt).
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES('en_US');
CREATE TABLE trains_list (id INTEGER PRIMARY KEY, train_no TEXT, train_name TEXT, train_type TEXT, name_number TEXT);
INSERT INTO trains_list VALUES(1, '12951', 'Mumbai Rajdhani', 'RAJ', 'Mumbai Rajdhani - 12951');
INSERT INTO trains_list VALUES(2, '12952', 'Mumbai Rajdhani', 'RAJ', 'Mumbai Rajdhani - 12952');
INSERT INTO trains_list VALUES(3, '12301', 'Howrah Rajdhani', 'RAJ', 'Howrah Rajdhani - 12301');
INSERT INTO trains_list VALUES(4, '12302', 'Howrah Rajdhani', 'RAJ', 'Howrah Rajdhani - 12302');
INSERT INTO trains_list VALUES(5, '12621', 'Tamil Nadu Express', 'SF', 'Tamil Nadu Express - 12621');
INSERT INTO trains_list VALUES(6, '12009', 'Mumbai Central Ahmedabad Shatabdi', 'SHT', 'Mumbai Central Ahmedabad Shatabdi - 12009');
INSERT INTO trains_list VALUES(7, '12003', 'Lucknow Swarna Shatabdi', 'SHT', 'Lucknow Swarna Shatabdi - 12003');
INSERT INTO trains_list VALUES(8, '12859', 'Gitanjali Express', 'SF', 'Gitanjali Express - 12859');
INSERT INTO trains_list VALUES(9, '12269', 'Chennai Hazrat Nizamuddin Duronto', 'DRNT', 'Chennai Hazrat Nizamuddin Duronto - 12269');
CREATE TABLE stations (name_with_code TEXT, Lat TEXT, Long TEXT);
INSERT INTO stations VALUES('New Delhi - NDLS', '28.6430', '77.2194');
INSERT INTO stations VALUES('Hazrat Nizamuddin - NZM', '28.5884', '77.2535');
INSERT INTO stations VALUES('Mumbai Central - BCT', '18.9712', '72.8196');
INSERT INTO stations VALUES('Chhatrapati Shivaji Maharaj Terminus - CSMT', '18.9402', '72.8356');
INSERT INTO stations VALUES('Howrah Jn - HWH', '22.5839', '88.3425');
INSERT INTO stations VALUES('Chennai Central - MAS', '13.0827', '80.2751');
INSERT INTO stations VALUES('Kanpur Central - CNB', '26.4537', '80.3519');
INSERT INTO stations VALUES('Lucknow - LKO', '26.8317', '80.9197');
INSERT INTO stations VALUES('Vadodara Jn - BRC', '22.3106', '73.1810');
INSERT INTO stations VALUES('Ahmedabad Jn - ADI', '23.0258', '72.6009');
INSERT INTO stations VALUES('Surat - ST', '21.2050', '72.8406');
INSERT INTO stations VALUES('Ratlam Jn - RTM', '23.3425', '75.0480');
INSERT INTO stations VALUES('Kota Jn - KOTA', '25.2250', '75.8780');
INSERT INTO stations VALUES('Agra Cantt - AGC', '27.1580', '77.9932');
INSERT INTO stations VALUES('Prayagraj Jn - PRYJ', '25.4460', '81.8255');
INSERT INTO stations VALUES('Pt Deen Dayal Upadhyaya Jn - DDU', '25.2780', '83.1190');
INSERT INTO stations VALUES('Dhanbad Jn - DHN', '23.7920', '86.4290');
INSERT INTO stations VALUES('Bhopal Jn - BPL', '23.2670', '77.4130');
INSERT INTO stations VALUES('Nagpur Jn - NGP', '21.1520', '79.0890');
INSERT INTO stations VALUES('Vijayawada Jn - BZA', '16.5180', '80.6200');
