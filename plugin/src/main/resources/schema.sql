-- Tables of the FatCraft plugin, with the rows a fresh database needs. Loading it again changes
-- nothing that is there: tables are created if missing, seed rows added only where none are.

CREATE TABLE IF NOT EXISTS players (
	id INT AUTO_INCREMENT PRIMARY KEY,
	name VARCHAR(16) NOT NULL UNIQUE,
	password CHAR(64) NULL,
	player_rank INT NOT NULL DEFAULT 5,
	logins INT NOT NULL DEFAULT 0,
	tos INT NOT NULL DEFAULT 0,
	superman BOOLEAN NOT NULL DEFAULT FALSE,
	builder BOOLEAN NOT NULL DEFAULT FALSE,
	god BOOLEAN NOT NULL DEFAULT FALSE,
	home VARCHAR(255) NULL,
	online BOOLEAN NOT NULL DEFAULT FALSE
);

-- status: -1 denied, 0 under review, 1 accepted; an admin fills it by hand
CREATE TABLE IF NOT EXISTS whitelist (
	name VARCHAR(16) PRIMARY KEY,
	status INT NOT NULL
);

CREATE TABLE IF NOT EXISTS custom_colors (
	name VARCHAR(16) PRIMARY KEY,
	color VARCHAR(16) NOT NULL DEFAULT '',
	rank_name VARCHAR(32) NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS rank_commands (
	rank_name VARCHAR(32) NOT NULL,
	command VARCHAR(32) NOT NULL,
	PRIMARY KEY (rank_name, command)
);

-- comma-separated values
CREATE TABLE IF NOT EXISTS settings (
	name VARCHAR(64) PRIMARY KEY,
	value TEXT NOT NULL
);

-- location: "x,y,z,world"
CREATE TABLE IF NOT EXISTS warps (
	name VARCHAR(64) PRIMARY KEY,
	location VARCHAR(255) NOT NULL
);

-- pos: "chunkX,chunkZ,world"
CREATE TABLE IF NOT EXISTS chunk_owners (
	pos VARCHAR(255) NOT NULL,
	owner VARCHAR(16) NOT NULL,
	PRIMARY KEY (pos, owner)
);

CREATE TABLE IF NOT EXISTS key_log (
	id INT AUTO_INCREMENT PRIMARY KEY,
	player VARCHAR(16) NOT NULL,
	key_name VARCHAR(32) NOT NULL,
	text TEXT NOT NULL,
	time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS command_log (
	id INT AUTO_INCREMENT PRIMARY KEY,
	player VARCHAR(16) NOT NULL,
	command TEXT NOT NULL,
	time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS chunk_log (
	id INT AUTO_INCREMENT PRIMARY KEY,
	player VARCHAR(16) NOT NULL,
	chunk VARCHAR(255) NOT NULL,
	time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS country_log (
	country VARCHAR(64) PRIMARY KEY,
	joins INT NOT NULL
);

CREATE TABLE IF NOT EXISTS log (
	id INT AUTO_INCREMENT PRIMARY KEY,
	level VARCHAR(16) NOT NULL,
	message TEXT NOT NULL,
	time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- the settings FC.loadSettings reads; each blacklist is item ids, never empty
INSERT IGNORE INTO settings (name, value) VALUES
('helpMessages', 'Use /register <password> once and /login <password> each time you join,Use /own to claim the chunk you stand in and /own <player> to share it,Use /home set to remember a place and /home to go back,Use /tpa <player> to ask to teleport to a friend,Use /rank to see the commands you can use'),
('guestBlackList', '8,9,10,11,46,51'),
('regularBlackList', '10,11,46,51'),
('builderBlackList', '46'),
('globalBlackList', '7,52');

-- each rank's commands, by the names Rank.update gives; added only while there are none, so
-- what /modrank removed stays removed
INSERT INTO rank_commands (rank_name, command)
SELECT * FROM (VALUES
('Owner','/login'), ('Owner','/god'), ('Owner','/home'), ('Owner','/builder'), ('Owner','/own'), ('Owner','/superman'), ('Owner','/register'), ('Owner','/setrank'), ('Owner','/clearinv'), ('Owner','/m'), ('Owner','/goto'), ('Owner','/level'), ('Owner','/bring'), ('Owner','/whois'), ('Owner','/rank'), ('Owner','/cover'), ('Owner','/spawn'), ('Owner','/setspawn'), ('Owner','/fixlag'), ('Owner','/tos'), ('Owner','/top'), ('Owner','/kick'), ('Owner','/jump'), ('Owner','/list'), ('Owner','/zeus'), ('Owner','/delwarp'), ('Owner','/boom'), ('Owner','/setting'), ('Owner','/i'), ('Owner','/newmap'), ('Owner','/world'), ('Owner','/mute'), ('Owner','/modify'), ('Owner','/jail'), ('Owner','/warp'), ('Owner','/setwarp'), ('Owner','/c'), ('Owner','/slay'), ('Owner','/fire'), ('Owner','/accept'), ('Owner','/deny'), ('Owner','/tpa'), ('Owner','/setown'), ('Owner','/no-own'), ('Owner','/auto-own'), ('Owner','/fix'), ('Owner','/modrank'), ('Owner','/unown'), ('Owner','/weather'), ('Owner','/time'),
('Mod','/login'), ('Mod','/god'), ('Mod','/home'), ('Mod','/builder'), ('Mod','/own'), ('Mod','/superman'), ('Mod','/register'), ('Mod','/setrank'), ('Mod','/clearinv'), ('Mod','/m'), ('Mod','/goto'), ('Mod','/level'), ('Mod','/bring'), ('Mod','/whois'), ('Mod','/rank'), ('Mod','/cover'), ('Mod','/spawn'), ('Mod','/setspawn'), ('Mod','/fixlag'), ('Mod','/tos'), ('Mod','/top'), ('Mod','/kick'), ('Mod','/jump'), ('Mod','/list'), ('Mod','/zeus'), ('Mod','/delwarp'), ('Mod','/boom'), ('Mod','/setting'), ('Mod','/i'), ('Mod','/newmap'), ('Mod','/world'), ('Mod','/mute'), ('Mod','/modify'), ('Mod','/jail'), ('Mod','/warp'), ('Mod','/setwarp'), ('Mod','/c'), ('Mod','/slay'), ('Mod','/fire'), ('Mod','/accept'), ('Mod','/deny'), ('Mod','/tpa'), ('Mod','/setown'), ('Mod','/no-own'), ('Mod','/auto-own'), ('Mod','/fix'), ('Mod','/modrank'), ('Mod','/unown'), ('Mod','/weather'), ('Mod','/time'),
('VIP','/login'), ('VIP','/register'), ('VIP','/home'), ('VIP','/rank'), ('VIP','/m'), ('VIP','/world'), ('VIP','/warp'), ('VIP','/spawn'), ('VIP','/tpa'), ('VIP','/accept'), ('VIP','/deny'), ('VIP','/mute'), ('VIP','/list'), ('VIP','/tos'), ('VIP','/i'), ('VIP','/goto'), ('VIP','/top'), ('VIP','/jump'), ('VIP','/god'), ('VIP','/own'), ('VIP','/unown'), ('VIP','/setown'), ('VIP','/no-own'), ('VIP','/auto-own'), ('VIP','/builder'), ('VIP','/superman'),
('Builder','/login'), ('Builder','/register'), ('Builder','/home'), ('Builder','/rank'), ('Builder','/m'), ('Builder','/world'), ('Builder','/warp'), ('Builder','/spawn'), ('Builder','/tpa'), ('Builder','/accept'), ('Builder','/deny'), ('Builder','/mute'), ('Builder','/list'), ('Builder','/tos'), ('Builder','/i'), ('Builder','/top'), ('Builder','/own'), ('Builder','/unown'), ('Builder','/setown'), ('Builder','/no-own'), ('Builder','/auto-own'), ('Builder','/builder'),
('Regular','/login'), ('Regular','/register'), ('Regular','/home'), ('Regular','/rank'), ('Regular','/m'), ('Regular','/world'), ('Regular','/warp'), ('Regular','/spawn'), ('Regular','/tpa'), ('Regular','/accept'), ('Regular','/deny'), ('Regular','/mute'), ('Regular','/list'), ('Regular','/tos'), ('Regular','/i'), ('Regular','/own'), ('Regular','/unown'),
('Guest','/login'), ('Guest','/register'), ('Guest','/home'), ('Guest','/rank'), ('Guest','/m'), ('Guest','/world'), ('Guest','/warp'), ('Guest','/spawn'), ('Guest','/tpa'), ('Guest','/accept'), ('Guest','/deny'), ('Guest','/mute'), ('Guest','/list'), ('Guest','/tos'), ('Guest','/i'), ('Guest','/own'), ('Guest','/unown'),
('Noob','/login'), ('Noob','/register'), ('Noob','/rank'), ('Noob','/m')
) AS seed
WHERE NOT EXISTS (SELECT * FROM rank_commands);
